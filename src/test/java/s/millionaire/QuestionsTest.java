/*
 * Plays games on the Questions screen through Robolectric. `stored` reads the shown question's row
 * straight from the database file, so a test knows the right option without reading the UI. `pick`
 * clicks an option and idles the main looper long enough for the delayed reveal and the move to
 * the next question. The tests cover answer colours and their timing, the prize ladder and
 * guarantee screens, each lifeline, state kept across recreate, the clips opened, and the
 * full-screen ad counter.
 */
package s.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 3 to 10: a game from the first question to the win, its lifelines, rotation, sounds and ads. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Refilled before each test, so it lists only the clips opened in that test.
     */
    private List<DataSource> opened;

    @Before
    public void registerSounds() {
        opened = Sounds.record();
    }

    /**
     * Index 0 to 3 stands for A to D, the same index `stored` returns for the right option.
     */
    static final int[] OPTIONS = {R.id.btnOptionA, R.id.btnOptionB, R.id.btnOptionC, R.id.btnOptionD};

    static ActivityController<Questions> start(int categoryId, boolean playAudio) {
        Intent intent = new Intent().putExtra("CategoryId", categoryId).putExtra("playAudio", playAudio);
        return Robolectric.buildActivity(Questions.class, intent).setup();
    }

    /** The stored question row of what is on screen: {right option 0-3, level, category}. */
    static int[] stored(Questions game) {
        // The game writes to this same file, so a separate connection sees current view counts and
        // rows.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Millionaire.db", 0, null);
        // With exactly one flag set, the sum gives the right option's index. For example, C right
        // gives 0 + 2*1 + 0 = 2, and A right gives 0. `currentQuestionId` selects the row on
        // screen.
        Cursor row = db.rawQuery("SELECT optionBcorrect + 2 * optionCcorrect + 3 * optionDcorrect, compartmentId, categoryId"
                + " FROM Questions WHERE id = ?", new String[]{game.currentQuestionId});
        row.moveToFirst();
        int[] result = {row.getInt(0), row.getInt(1), row.getInt(2)};
        row.close();
        db.close();
        return result;
    }

    /**
     * Three seconds covers both outcomes. A right answer settles after 500 + 500 ms, and a wrong
     * one ends the game between 2400 and 2600 ms.
     */
    static void pick(Questions game, int option) {
        game.findViewById(OPTIONS[option]).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static String prize(Questions game) {
        return ((TextView) game.findViewById(R.id.txtAmount)).getText().toString();
    }

    /**
     * Compares backgrounds by the drawable resource they were created from, so each colour state
     * is checked by id.
     */
    static int background(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rightPickGoesOnAndWrongPickRevealsAnswerAndCloses() {
        Questions game = start(2, false).get();
        int[] row = stored(game);
        assertEquals("100", prize(game));
        assertEquals(1, row[1]);
        assertEquals(2, row[2]);

        android.view.View right = game.findViewById(OPTIONS[row[0]]);
        // A right click shows the checked drawable at once, the correct one after 500 ms, and the
        // normal one after another 500 ms. By then the prize has moved from 100 to 200.
        right.performClick();
        int[] normal = {R.drawable.but3lefta, R.drawable.but3rightb, R.drawable.but3leftc, R.drawable.but3rightd};
        int[] checked = {R.drawable.but3leftcheckeda, R.drawable.but3rightcheckedb, R.drawable.but3leftcheckedc, R.drawable.but3rightcheckedd};
        int[] correct = {R.drawable.but3leftcorrecta, R.drawable.but3rightcorrectb, R.drawable.but3leftcorrectc, R.drawable.but3rightcorrectd};
        assertEquals(checked[row[0]], background(right));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(correct[row[0]], background(right));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(normal[row[0]], background(right));
        assertEquals("200", prize(game));

        row = stored(game);
        // Adding one modulo 4 always picks another option. For example, if D (3) is right, A (0)
        // is clicked.
        int wrong = (row[0] + 1) % 4;
        game.findViewById(OPTIONS[wrong]).performClick();
        assertEquals(checked[wrong], background(game.findViewById(OPTIONS[wrong])));
        // A wrong click shows the checked drawable on the choice and reveals the right option in
        // the same step.
        assertEquals(correct[row[0]], background(game.findViewById(OPTIONS[row[0]])));
        // All four options and all three lifelines are disabled, so nothing can be clicked during
        // the reveal.
        for (int id : new int[]{R.id.btnOptionA, R.id.btnOptionB, R.id.btnOptionC, R.id.btnOptionD,
                R.id.btnfiftyFifty, R.id.btnexpertCall, R.id.btnaudience}) {
            assertFalse(game.findViewById(id).isEnabled());
        }
        // After 2400 ms the game is still open; 200 ms later it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(game.isFinishing());

        // The question just shown now has a higher view count, so a new game in the same category
        // starts with another one.
        Questions again = start(2, false).get();
        assertNotEquals(game.currentQuestionId, again.currentQuestionId);
    }

    @Test
    public void fifteenRightAnswersClimbLevelsPassGuaranteesAndWin() {
        Questions game = start(1, false).get();
        // The prize shown before each question, from question 1 to 15.
        int[] prizes = {100, 200, 300, 500, 1000, 2000, 4000, 8000, 16000, 32000, 64000, 125000, 250000, 500000, 1000000};
        for (int q = 1; q <= 15; q++) {
            int[] row = stored(game);
            assertEquals(String.valueOf(prizes[q - 1]), prize(game));
            // Integer division gives the level: (q+4)/5 is 1 for questions 1 to 5, 2 for 6 to 10,
            // and 3 for 11 to 15. For example, q=6 gives 10/5=2.
            assertEquals((q + 4) / 5, row[1]);
            pick(game, row[0]);
            Intent next = shadowOf(game).getNextStartedActivity();
            // Only every fifth right answer starts a Guarantee screen. Before that,
            // getNextStartedActivity returns null.
            if (q % 5 != 0) {
                assertNull(next);
                continue;
            }
            assertEquals(Guarantee.class.getName(), next.getComponent().getClassName());
            // q/5-1 indexes the guaranteed amounts: q=10 gives 1, which is 32000.
            assertEquals(new String[]{"1000", "32000", "1000000"}[q / 5 - 1], next.getStringExtra("amount"));
            assertEquals(game.getString(q == 15 ? R.string.amountWon : R.string.guaranteedAmount),
                    next.getStringExtra("text"));
            // Only the fifteenth answer ends the game; it also switches the text to the amount
            // won.
            assertEquals(q == 15, game.isFinishing());
        }
    }

    static String option(Questions game, int option) {
        return ((TextView) game.findViewById(OPTIONS[option])).getText().toString();
    }

    @Test
    public void fiftyFiftyBlanksTwoWrongOptionsAndIsUsedFromNextQuestion() {
        Questions game = start(1, false).get();
        int right = stored(game)[0];
        game.findViewById(R.id.btnfiftyFifty).performClick();
        // An option's text is empty exactly when the button is disabled. Exactly two are blanked,
        // and the right one is never among them.
        int blanked = 0;
        for (int option = 0; option < 4; option++) {
            boolean gone = option(game, option).isEmpty();
            assertEquals(gone, !game.findViewById(OPTIONS[option]).isEnabled());
            blanked += gone ? 1 : 0;
        }
        assertEquals(2, blanked);
        assertFalse(option(game, right).isEmpty());
        assertEquals(R.drawable.fiftyfifty_active, background(game.findViewById(R.id.btnfiftyFifty)));
        assertFalse(game.findViewById(R.id.btnfiftyFifty).isEnabled());

        // Moving to the next question turns the active icon into the used one and enables all four
        // options again.
        pick(game, right);
        assertEquals(R.drawable.fiftyfifty_used, background(game.findViewById(R.id.btnfiftyFifty)));
        for (int option = 0; option < 4; option++) {
            assertTrue(game.findViewById(OPTIONS[option]).isEnabled());
        }
    }

    @Test
    public void audienceNamesTheRightOption() {
        Questions game = start(1, false).get();
        game.findViewById(R.id.btnaudience).performClick();
        int[] texts = {R.string.audienceA, R.string.audienceB, R.string.audienceC, R.string.audienceD};
        // The audience message is chosen by the right option's index.
        assertEquals(game.getString(texts[stored(game)[0]]),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.drawable.audience_active, background(game.findViewById(R.id.btnaudience)));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click lets any follow-up dialog appear before getLatestAlertDialog reads
     * it.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneAFriendBySmsOrByACallToMartina() {
        Questions game = start(1, false).get();
        int right = stored(game)[0];
        int[] texts = {R.string.expertTextA, R.string.expertTextB, R.string.expertTextC, R.string.expertTextD};
        game.findViewById(R.id.btnexpertCall).performClick();
        assertEquals(game.getString(R.string.selectOption), shadowOf(dialog()).getMessage().toString());
        // Negative on the first dialog shows the written hint for the right option at once and
        // disables the lifeline.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(game.getString(texts[right]), shadowOf(dialog()).getMessage().toString());
        assertFalse(game.findViewById(R.id.btnexpertCall).isEnabled());

        game = start(1, false).get();
        right = stored(game)[0];
        game.findViewById(R.id.btnexpertCall).performClick();
        // Positive leads to the sound dialog, where negative returns to the first one. Positive
        // twice then opens the list of people to call. Item 0 with positive starts fakeCall for
        // person 1.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.sound), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(game.getString(R.string.selectOption), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.callTo), shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(0);
        press(AlertDialog.BUTTON_POSITIVE);

        Intent call = shadowOf(game).getNextStartedActivity();
        assertEquals(fakeCall.class.getName(), call.getComponent().getClassName());
        assertEquals("Martina", call.getStringExtra("callTo"));
        assertEquals("555 000 001", call.getStringExtra("phoneNumber"));
        assertEquals(1, call.getIntExtra("personNumber", 0));
        String[] flags = {"optionAcorrect", "optionBcorrect", "optionCcorrect", "optionDcorrect"};
        for (int option = 0; option < 4; option++) {
            // Exactly one correctness flag in the call intent is true, the one for the right
            // option.
            assertEquals(option == right, call.getBooleanExtra(flags[option], false));
        }
        assertEquals(R.drawable.expert_used, background(game.findViewById(R.id.btnexpertCall)));
        assertFalse(game.findViewById(R.id.btnexpertCall).isEnabled());
    }

    @Test
    public void rotationKeepsTheGameAndItGoesOnFromThere() {
        // Sound is on so the test can check that the flag survives recreate.
        ActivityController<Questions> controller = start(1, true);
        Questions game = controller.get();
        // One right answer, then fifty-fifty and audience on the second question. The dialog is
        // dismissed before recreate.
        pick(game, stored(game)[0]);
        game.findViewById(R.id.btnfiftyFifty).performClick();
        game.findViewById(R.id.btnaudience).performClick();
        dialog().dismiss();
        String question = game.currentQuestion;
        // Blanked options are recorded as empty strings, so the comparison also covers which two
        // were removed.
        String[] options = {option(game, 0), option(game, 1), option(game, 2), option(game, 3)};

        // recreate builds a new instance. It must bring back the question, the options, the prize,
        // Counter 2, level 1 and the sound flag. It must also keep the call lifeline enabled and
        // show the other two lifelines with their used drawables.
        Questions turned = controller.recreate().get();
        assertNotSame(game, turned);
        assertEquals(question, ((TextView) turned.findViewById(R.id.txtQuestion)).getText().toString());
        for (int option = 0; option < 4; option++) {
            assertEquals(options[option], option(turned, option));
        }
        assertEquals("200", prize(turned));
        assertEquals(2, turned.Counter);
        assertEquals(1, turned.compartment);
        assertTrue(turned.playaudio);
        assertTrue(turned.findViewById(R.id.btnexpertCall).isEnabled());
        assertEquals(R.drawable.fiftyfifty_used, background(turned.findViewById(R.id.btnfiftyFifty)));
        assertEquals(R.drawable.audience_used, background(turned.findViewById(R.id.btnaudience)));
        assertFalse(turned.findViewById(R.id.btnaudience).isEnabled());

        // The restored game goes on: the next right answer moves the prize from 200 to 300.
        pick(turned, stored(turned)[0]);
        assertEquals("300", prize(turned));
    }

    @Test
    public void soundsFollowTheLevelAndStopOnBack() {
        Questions silent = start(1, false).get();
        pick(silent, stored(silent)[0]);
        pick(silent, (stored(silent)[0] + 1) % 4);
        // With sound off, no clip is opened for either a right or a wrong answer.
        assertTrue(opened.isEmpty());

        // Six right answers, then a wrong one in a level 2 category. Questions 1 to 5 open the
        // early clip, question 6 opens its own right-answer clip, and the wrong answer on question
        // 7 opens question6_wrong.
        Questions game = start(2, true).get();
        for (int q = 1; q <= 6; q++) {
            pick(game, stored(game)[0]);
        }
        pick(game, (stored(game)[0] + 1) % 4);
        DataSource early = Sounds.raw(R.raw.questions1_5_correct);
        assertEquals(List.of(early, early, early, early, early, Sounds.raw(R.raw.question6_correct),
                Sounds.raw(R.raw.question6_wrong)), opened);

        game = start(1, true).get();
        // The wrong-answer clip is playing when back is pressed, so back must release the player;
        // the last clip opened is the level 1 wrong one.
        game.findViewById(OPTIONS[(stored(game)[0] + 1) % 4]).performClick();
        MediaPlayer clip = game.mediaPlayer;
        game.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
        assertEquals(Sounds.raw(R.raw.questions1_5_wrong), opened.get(opened.size() - 1));
    }

    /**
     * Counts log lines tagged InterstitialAd that start with "showing"; show() writes one per
     * call.
     */
    static int shownAds() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            shown += item.msg.startsWith("showing") ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void bannerLoadsAndEveryEighthQuestionAcrossGamesShowsAFullScreenAd() {
        Questions game = start(1, false).get();
        // Opening a game requests the banner, which logs under the AdView tag.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
        // The first game shows two questions. The second game's first five questions bring the
        // total to seven, and no full-screen ad has been shown yet.
        pick(game, stored(game)[0]);
        pick(game, (stored(game)[0] + 1) % 4);

        game = start(2, false).get();
        for (int q = 1; q <= 4; q++) {
            pick(game, stored(game)[0]);
        }
        assertEquals(0, shownAds());
        // The fifth right answer puts the sixth question of this game on screen, the eighth
        // overall, and one ad is shown. The count carries across games because it is stored in
        // Config.
        pick(game, stored(game)[0]);
        assertEquals(1, shownAds());
        // Showing the ad puts the stored counter back to 0.
        assertEquals("0", Utility.GetColumnValue(new DbAdapter(game).open().GetCounter(), "Counter"));
    }
}
