/*
 * Runs DbAdapter against Robolectric's SQLite. Each test gets an adapter from the field, and the
 * first open creates the tables and seeds them from the script for the current locale. The tests
 * check the seeded categories, the view-count order of questions, the Config counter, the word
 * flags with their lists and statistics, and what an upgrade to version 2 does. Cursors are read
 * at their current row through the `first` helper.
 */
package s.millionaire;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 2 and 11: the first open seeds the database, and the queries the game and word list use. */
@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts with an adapter that
     * is already open on a seeded database.
     */
    private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();

    /**
     * Reads the column at the cursor's current position, which is the first row for a fresh query.
     * A missing column gives an empty string, as the last test shows.
     */
    private static String first(Cursor cursor, String column) {
        return Utility.GetColumnValue(cursor, column);
    }

    @Test
    public void firstOpenLoadsUsScriptAndServesLeastShownQuestionFirst() {
        Cursor categories = db.getCategoryList();
        assertEquals(2, categories.getCount());
        assertEquals("General knowledge", first(categories, "Name"));

        // Two categories times three levels: each pair has five questions, and the first one
        // returned has never been shown.
        for (String category : new String[]{"1", "2"}) {
            for (String level : new String[]{"1", "2", "3"}) {
                Cursor questions = db.getNextQuestion(category, level);
                assertEquals(5, questions.getCount());
                assertEquals(0, Utility.GetColumnValueInt(questions, "viewsCount"));
            }
        }
        // Raising the first question's view count moves it to the end. The next query starts with
        // another unseen question and ends with this one at viewsCount 1, so questions come back
        // ordered by viewsCount, lowest first.
        String shown = first(db.getNextQuestion("1", "1"), "id");
        db.QuestionCountIncrement(shown);
        Cursor afterwards = db.getNextQuestion("1", "1");
        assertEquals(0, Utility.GetColumnValueInt(afterwards, "viewsCount"));
        afterwards.moveToLast();
        assertEquals(shown, first(afterwards, "id"));
        assertEquals("1", first(afterwards, "viewsCount"));

        // The counter starts at 0 and rises by one per UpdateCounter, here to 2. SetCounter0 puts
        // it back to 0.
        assertEquals("0", first(db.GetCounter(), "Counter"));
        db.UpdateCounter();
        db.UpdateCounter();
        assertEquals("2", first(db.GetCounter(), "Counter"));
        db.SetCounter0();
        assertEquals("0", first(db.GetCounter(), "Counter"));
        db.close();
    }

    @Test
    public void raisedVersionDropsEveryTableAndSeedsAgain() {
        db.UpdateCounter();
        db.close();
        // DatabaseHelper is an inner class, so it is built from the adapter instance. The counter
        // was raised before closing, yet Config holds one row at 0 afterwards, so opening at
        // version 2 rebuilt and reseeded the tables.
        SQLiteDatabase upgraded = db.new DatabaseHelper(RuntimeEnvironment.getApplication(),
                "Millionaire.db", null, 2).getWritableDatabase();
        assertEquals(2, upgraded.rawQuery("SELECT Id FROM Category", null).getCount());
        Cursor config = upgraded.rawQuery("SELECT Counter FROM Config", null);
        assertEquals(1, config.getCount());
        config.moveToFirst();
        assertEquals(0, config.getInt(0));
        upgraded.close();
    }

    @Test
    @Config(qualifiers = "pl")
    public void polishLocaleLoadsPolishScript() {
        // With Polish qualifiers the seed gives one category and Polish question text.
        Cursor categories = db.getCategoryList();
        assertEquals(1, categories.getCount());
        assertEquals("Wiedza ogólna", first(categories, "Name"));
        assertEquals("Ile dni ma tydzień?", first(db.getNextQuestion("1", "1"), "questionText"));
        db.close();
    }

    @Test
    public void checkedWordsMoveBetweenListsAndStatisticsUntilSettingsAreDeleted() {
        // No word starts in the Mod2 list.
        assertEquals(0, db.getFirstWordMod2().getCount());
        // Marking a word checked and then not mastered puts it in the Mod2 list. Only 2 and 4 are
        // there, so sliding left from 2 gives 4, sliding right from 4 gives 2, and the
        // not-remembered count is 2.
        db.WordChecked("2");
        db.WordNotMastered("2");
        db.WordChecked("4");
        db.WordNotMastered("4");
        assertEquals("2", first(db.getFirstWordMod2(), "LP"));
        assertEquals("4", first(db.getNextWordSlideLeftMod2("2"), "LP"));
        assertEquals("2", first(db.getNextWordSlideRightMod2("4"), "LP"));
        assertEquals("2", first(db.StatisticsNotRemembered(), "NieZapamietanych"));
        // The Mod1 slide from 4 returns 3, a word never flagged, so that list is not limited to
        // flagged words.
        assertEquals("3", first(db.getNextWordSlideRightMod1("4"), "LP"));

        // WordMastered moves 4 from the Mod2 list to Mod3. Sliding left from 2 then finds nothing,
        // and each statistic reads 1.
        db.WordMastered("4");
        assertEquals("4", first(db.getFirstWordMod3(), "LP"));
        assertEquals(0, db.getNextWordSlideLeftMod2("2").getCount());
        assertEquals("1", first(db.StatisticsRemembered(), "Zapamietanych"));
        assertEquals("1", first(db.StatisticsNotRemembered(), "NieZapamietanych"));

        // Clearing the settings empties both lists and sets both counts back to 0.
        db.DeleteAllSettings();
        assertEquals(0, db.getFirstWordMod2().getCount());
        assertEquals(0, db.getFirstWordMod3().getCount());
        assertEquals("0", first(db.StatisticsRemembered(), "Zapamietanych"));
        assertEquals("0", first(db.StatisticsNotRemembered(), "NieZapamietanych"));
        db.close();
    }

    @Test
    public void noMatchGivesEmptyCursorAndMissingColumnsReadAsDefaults() {
        // The category text "null" matches no row, so the cursor is empty rather than null.
        Cursor none = db.getNextQuestion("null", "1");
        assertEquals(0, none.getCount());
        Cursor question = db.getNextQuestion("1", "1");
        // A column the query lacks reads as "" through GetColumnValue and as 0 through
        // GetColumnValueInt.
        assertEquals("", first(question, "noSuchColumn"));
        assertEquals(0, Utility.GetColumnValueInt(question, "noSuchColumn"));
        db.close();
    }
}
