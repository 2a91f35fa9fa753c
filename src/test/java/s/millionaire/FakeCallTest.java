/*
 * Drives the fakeCall screen with an intent naming the caller, the number, which option is right
 * and the person number. Sounds.record makes every clip 1000 ms long and collects each source the
 * player opens. The tests check the shown name and number, and which raw clip opens under the
 * default and the Polish locale. They also check that the screen finishes once the clip ends, that
 * back stops playback and finishes it, and that recreating it releases the first player.
 */
package s.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 7's call screen: name and number, the voice naming the right option, closing at its end. */
@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

    /**
     * setup() runs create, start and resume, so the clip is already playing when the controller is
     * returned.
     */
    private ActivityController<fakeCall> screen() {
        Intent intent = new Intent().putExtra("callTo", "Martina").putExtra("phoneNumber", "555 000 001")
                .putExtra("optionCcorrect", true).putExtra("personNumber", 1);
        return Robolectric.buildActivity(fakeCall.class, intent).setup();
    }

    private fakeCall call() {
        return screen().get();
    }

    @Test
    public void showsCallerPlaysVoiceOfRightOptionAndClosesWhenItEnds() {
        List<DataSource> opened = Sounds.record();
        fakeCall call = call();
        assertEquals("Martina", ((TextView) call.findViewById(R.id.tvName)).getText().toString());
        assertEquals("555 000 001", ((TextView) call.findViewById(R.id.tvNumber)).getText().toString());
        // Under the default locale, person 1 with option C right opens only the eng_-prefixed
        // clip.
        assertEquals(List.of(Sounds.raw(R.raw.eng_person1_optionc)), opened);
        assertFalse(call.isFinishing());
        // The clip lasts 1000 ms, so idling the main looper for 2 seconds passes its end and
        // completion finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());

        fakeCall interrupted = call();
        // Pressing back before the clip ends has to stop the player as well as finish.
        interrupted.onBackPressed();
        assertFalse(interrupted.mPlayer.isPlaying());
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void rotationReleasesTheOldVoiceAndPlaysItOnce() {
        Sounds.record();
        ActivityController<fakeCall> controller = screen();
        MediaPlayer before = controller.get().mPlayer;
        // recreate destroys the first instance and builds a new one. The old player must be in
        // END, meaning released, while the new instance plays again.
        controller.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertTrue(controller.get().mPlayer.isPlaying());
    }

    @Test
    @Config(qualifiers = "pl")
    public void otherCountryCodesPlayTheUnprefixedVoice() {
        List<DataSource> opened = Sounds.record();
        call();
        assertEquals(List.of(Sounds.raw(R.raw.person1_optionc)), opened);
    }
}
