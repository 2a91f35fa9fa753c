/*
 * Opens the Guarantee screen with an amount, a text and the sound flag. The tests check that the
 * button shows the amount and the text view the text. The guarantee clip must open and play only
 * when sound is on. The player must be released whether the screen is left through Next or through
 * back.
 */
package s.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 4's screen: the guaranteed amount with its text, its sound only with sound on, and Next. */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeTest {

    /**
     * setup() runs the lifecycle through resume, so any clip is already started when the screen is
     * returned.
     */
    private ActivityController<Guarantee> screen(boolean playAudio) {
        Intent intent = new Intent().putExtra("amount", "32000").putExtra("text", "Yours")
                .putExtra("playAudio", playAudio);
        return Robolectric.buildActivity(Guarantee.class, intent).setup();
    }

    private Guarantee open(boolean playAudio) {
        return screen(playAudio).get();
    }

    @Test
    public void showsAmountPlaysOnlyWithSoundAndNextCloses() {
        // Recording begins before either screen opens, so `opened` lists every clip opened by
        // both.
        List<DataSource> opened = Sounds.record();
        Guarantee silent = open(false);
        assertEquals("32000", ((Button) silent.findViewById(R.id.btnGuarantee)).getText().toString());
        assertEquals("Yours", ((TextView) silent.findViewById(R.id.tvText)).getText().toString());
        // With playAudio false, no clip is opened at all.
        assertTrue(opened.isEmpty());

        Guarantee loud = open(true);
        assertEquals(List.of(Sounds.raw(R.raw.guarantee)), opened);
        assertTrue(loud.mediaPlayerGuarantee.isPlaying());
        loud.findViewById(R.id.btnNext).performClick();
        assertTrue(loud.isFinishing());
        // Next finishes the screen and also leaves the player field null.
        assertEquals(null, loud.mediaPlayerGuarantee);
    }

    @Test
    public void backWithoutNextReleasesTheSound() {
        Sounds.record();
        ActivityController<Guarantee> controller = screen(true);
        // The player is captured first, because the field may be cleared once the screen closes.
        MediaPlayer player = controller.get().mediaPlayerGuarantee;
        controller.get().onBackPressed();
        // Back alone does not release the player; the rest of the lifecycle through destroy runs
        // before its END state is checked.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
