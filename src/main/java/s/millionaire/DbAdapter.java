/*
 * Wraps one SQLite database holding a quiz question set and a word list. The constructor reads the
 * country code, open builds the DatabaseHelper and keeps a database handle, and every query or
 * update method then runs its SQL through that handle until close. On first creation the helper
 * makes the quiz tables and seeds them from a country-specific asset script; an upgrade drops the
 * tables and repeats that. Query methods return cursors already moved to their first row, while
 * update methods return true when the SQL ran and false when it threw.
 */
package s.millionaire;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DbAdapter {
    /**
     * database name
     */
    private static final String DB_NAME = "Millionaire.db";

    /**
     * database version
     */
    private static final int DB_VERSION = 1;
    /**
     * Read once in the constructor from the countryCode string resource. The helper's onCreate
     * uses it to pick the seed script, so it must be set before open.
     */
    String countryCode;

    /**
     * debug tag
     */
    private static final String DEBUG_TAG = "SqLiteTodoManager";



    /**
     * SQL Statement to create the Category table
     */
    private static final String DB_CREATE_Category_Table = "CREATE TABLE `Category` (\n" +
            "            Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            "            Name TEXT NOT NULL\n" +
            "            );";

    /**
     * SQL Statement to create the Config table
     */
    private static final String DB_CreateConfigTable = "CREATE TABLE `Config` (\n" +
            "\t`Counter`\tINTEGER,\n" +
            "\t`UpdateDatabase`\tBLOB\n" +
            ");";

    /**
     * SQL Statement to drop database tables
     */
    private static final String DROP_MillionaireDatabase = "DROP TABLE IF EXISTS Category; DROP TABLE IF EXISTS Questions; DROP TABLE IF EXISTS Compartment; " +
            "DROP TABLE IF EXISTS QuestionsCount; DROP TABLE IF EXISTS Config; DROP TABLE IF EXISTS wordsEnglish;";

    /**
     * Each of the four options carries its own correctness flag column instead of one answer
     * column, and getNextQuestion returns all of them.
     */
    private static final String DB_CREATE_Questions_Table = "CREATE TABLE `Questions` (\n" +
            "\t`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            "\t`questionText`\tTEXT NOT NULL,\n" +
            "\t`optionA`\tTEXT NOT NULL,\n" +
            "\t`optionAcorrect`\tBIT  NOT NULL,\n" +
            "\t`optionB`\tTEXT NOT NULL,\n" +
            "\t`optionBcorrect`\tBIT NOT NULL,\n" +
            "\t`optionC`\tTEXT NOT NULL,\n" +
            "\t`optionCcorrect`\tBIT NOT NULL,\n" +
            "\t`optionD`\tText  NOT NULL,\n" +
            "\t`optionDcorrect`\tBIT NOT NULL,\n" +
            "\t`categoryId`\tINTEGER NOT NULL,\n" +
            "\t`compartmentId`\tINTEGER NOT NULL,\n" +
            "\tFOREIGN KEY (categoryId) REFERENCES Category(id),\n" +
            "\tFOREIGN KEY (compartmentId) REFERENCES Compartment(id)\n" +
            ");";

    private static final String DB_CREATE_Compartment_Table = "CREATE TABLE `Compartment` (\n" +
            "\t`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            "\t`Name`\tTEXT NOT NULL\n" +
            ");";

    /**
     * One row per question holding how often it was shown. getNextQuestion inner-joins on it and
     * orders by viewsCount, and QuestionCountIncrement raises it.
     */
    private static final String DB_Create_QuestionsCount_Table =   "\tCREATE TABLE `QuestionsCount` (\n" +
            "\t`questionId`\tINTEGER NOT NULL,\n" +
            "\t`viewsCount`\tINTEGER,\n" +
            "\tPRIMARY KEY(questionId),\n" +
            "\tFOREIGN KEY (questionId) REFERENCES Questions(id)\n" +
            ");";

    /**
     * variable for SQLiteDatabase
     */
    private SQLiteDatabase db;

    /**
     * context of the application using the database
     */
    private Context context;

    /**
     * database helper
     */
    private DatabaseHelper dbHelper;

    /**
     * Does not open the database. open must run before any query or update, since db and dbHelper
     * stay null until then.
     */
    public DbAdapter(Context context) {
        this.context = context;
        countryCode = context.getResources().getString(R.string.countryCode);
    }

    /**
     * open the db connection
     */
    public DbAdapter open() {
        // A new helper is made on each call. onCreate or onUpgrade run inside the
        // getWritableDatabase call below, when the file does not exist yet or holds an older
        // version.
        this.dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
        try {
            this.db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            // If a writable handle cannot be had, a read-only one is tried; the update methods
            // would then throw inside their try and return false.
            this.db = dbHelper.getReadableDatabase();
        }
        return this;
    }


    /**
     * close the db connection
     */
    public void close() {
        // Closing the helper closes the database it opened. dbHelper is null before open, so close
        // must follow open.
        this.dbHelper.close();
    }

    /**
     * Database helper for creation, upgrade and open database
     *
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not exist yet. As an inner class it reads the
         * outer context and countryCode, which the DbAdapter constructor sets first. Category and
         * Compartment are created before Questions, and Questions before QuestionsCount, in the
         * order their foreign keys name them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE_Category_Table);
            db.execSQL(DB_CREATE_Compartment_Table);
            db.execSQL(DB_CREATE_Questions_Table);
            db.execSQL(DB_Create_QuestionsCount_Table);
            db.execSQL(DB_CreateConfigTable);

            InputStream in = null;
            String line;
            try {
               // Only the code "PL" selects MillionairePL.sql; every other code, including the EN
               // that fakeCall checks for, loads MillionaireUS.sql.
               if (countryCode.equals("PL")) {
                   in = context.getAssets().open("MillionairePL.sql");
               } else {
                   in = context.getAssets().open("MillionaireUS.sql");
               }

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                // run the script line by line, skipping empty lines and comments
                while ((line = reader.readLine()) != null) {
                    Log.i("SQL Script", line);
                    // Each remaining line goes to its own execSQL call, so the script must keep
                    // every statement on one line. A statement spread over several lines would be
                    // sent in fragments and fail.
                    if (!line.isEmpty() && !line.trim().startsWith("--")) {
                        db.execSQL(line);
                    }

                }
            } catch (IOException e) {
                // An IOException is only logged, so creation completes with the tables possibly
                // empty or half filled. An SQLException from a bad script line is not caught here;
                // it leaves onCreate for the caller of getWritableDatabase, which open catches.
                Log.e("SQL Script", e.getMessage());
            } finally {
                // Closing the asset stream frees what the reader over it holds.
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
            }
            Log.i("SQL Script", "script executed");


            Log.i("SQL Script", "script executed");
            Log.d(DEBUG_TAG, "Database creating...");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when DB_VERSION is raised above the version stored in the database file.
            // execSQL runs only the first statement it is given, so each drop runs on its own.
            for (String drop : DROP_MillionaireDatabase.split(";")) {
                // String.split drops the empty piece after the final ';', so exactly six DROP
                // statements run.
                db.execSQL(drop);
            }
            Log.d(DEBUG_TAG, "Database updating...");
            Log.d(DEBUG_TAG, "All data is lost.");
            // Create a new one.
            onCreate(db);
        }

    }




    /**
     * Get full Category list.
     *
     * @return all categories
     */
    public Cursor getCategoryList() {

        String sql = "" +
                "SELECT Id, Name " +
                "FROM Category;";
        try {
            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                // Moving to the first row lets callers read columns at once. When there are no
                // rows, moveToNext returns false and the cursor sits past the end, so callers must
                // check before reading. The query methods below follow the same pattern.
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            // Rethrown unchanged, so a query error reaches the caller rather than turning into a
            // null cursor.
            throw mSQLException;
        }
    }

    public Cursor getNextQuestion(String CategoryId, String CompartmentId) {

        try {


            // The inner join keeps only questions that have a QuestionsCount row, and ascending
            // viewsCount puts the least shown first. SQLite sorts NULL counts ahead of any number,
            // and ties come back in no fixed order. Example: views 3, 0 and 1 among the filtered
            // questions put the row with 0 first.
            String sql = "" +
                    "SELECT        id, \n" +
                    "                   questionText,\n" +
                    "                    optionA,\n" +
                    "                    optionACorrect,\n" +
                    "                    optionB,\n" +
                    "                    optionBcorrect,\n" +
                    "                    optionC,\n" +
                    "                    optionCcorrect,\n" +
                    "                    optionD,\n" +
                    "                    optionDcorrect,\n" +
                    "                    categoryId,\n" +
                    "                    compartmentId,\n" +
                    "\t\t\t\t\tviewsCount\n" +
                    "                    FROM Questions\n" +
                    "\t\t\t\t\tINNER JOIN QuestionsCount ON id = questionId\n" +
                    "\t\t\t\t\tWHERE\n" +
                    "\t\t\t\t\tcategoryId = \n" + "? " +
                    "\t\t\t\t\tAND\n" +
                    "\t\t\t\t\tcompartmentId = \n" + "? " +
                    "\t\t\t\t\tORDER BY viewsCount";


            Log.i("getNextQuestion SQL: ", sql);

            // Both ids are bound as parameters. String.valueOf turns a null id into the text
            // "null", which matches no row.
            Cursor mCur = db.rawQuery(sql, new String[]{String.valueOf(CategoryId), String.valueOf(CompartmentId)});
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Returns true whenever execSQL did not throw, even if no QuestionsCount row has that id. A
     * row whose viewsCount is NULL stays NULL, because NULL + 1 is NULL in SQL.
     */
    public boolean QuestionCountIncrement(String questionId) {

        boolean result = false;
        try {
            String SQL = "UPDATE QuestionsCount \n" +
                    "SET\n" +
                    "viewsCount = viewsCount +1\n" +
                    "WHERE\n" +
                    "questionId = ?";
            db.execSQL(SQL, new Object[]{questionId});
            result = true;

        } catch (Exception e) {
            Log.d("WordMastered", e.toString());
        }
        return result;
    }

    /**
     * Raises Counter in every Config row. With no Config row nothing changes and true is still
     * returned; errors are swallowed and give false.
     */
    public boolean UpdateCounter() {

        boolean result = false;
        try {
            String SQL = "Update Config\n" +
                    "SET\n" +
                    "Counter = Counter + 1;";

            db.execSQL(SQL);
            result = true;

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sets Counter to 0 in every Config row. Like UpdateCounter it cannot create a row, so it
     * changes nothing when Config is empty.
     */
    public boolean SetCounter0() {

        boolean result = false;
        try {
            String SQL = "Update Config\n" +
                    "SET\n" +
                    "Counter = 0;";

            db.execSQL(SQL);
            result = true;

        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Returns a cursor over Config holding only the Counter column, already on its first row as in
     * getCategoryList.
     */
    public Cursor GetCounter() {

        try {


            String sql = "" +
                    "SELECT Counter FROM Config";

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }


    /**
     * Finds the lowest-LP word that is marked not mastered and has been checked. Mastered must be
     * the text '0', so words reset to NULL by DeleteAllSettings do not match.
     */
    public Cursor getFirstWordMod2() {
        String sql = "" +
                "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                "from wordsEnglish \n" +
                "where\n" +
                "Mastered = '0'\n" +
                "and \n" +
                "Checked is not null\n" +
                "Order by LP asc\n" +
                "limit 1";
        try {
            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Same as getFirstWordMod2 but for words marked mastered ('1'); again only checked words
     * count.
     */
    public Cursor getFirstWordMod3() {
        String sql = "" +
                "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                "from wordsEnglish \n" +
                "where\n" +
                "Mastered = '1'\n" +
                "and \n" +
                "Checked is not null\n" +
                "Order by LP asc\n" +
                "limit 1";
        try {
            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Finds the previous word before the given LP, whatever its Mastered or Checked values. LP is
     * pasted into the SQL text, so it must be numeric text: with LP "12" and rows 5, 9 and 15,
     * descending order with limit 1 returns 9.
     */
    public Cursor getNextWordSlideRightMod1(String LP) {
        try {
            String sql = "" +
                    "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "LP < " + LP + " \n" +
                    "Order by LP desc\n" +
                    "limit 1";
            Log.i("Mod 3 SQL: ", sql);

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Finds the next word after LP among unmastered, checked words. Ascending order with limit 1
     * gives the smallest LP above the given one, e.g. 15 for LP "12" when 15 and 20 qualify.
     */
    public Cursor getNextWordSlideLeftMod2(String LP) {
        try {
            String sql = "" + "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "Mastered = '0'\n" +
                    "and\n" +
                    "LP >  " + LP + " \n" +
                    "and \n" +
                    "Checked is not null\n" +
                    "Order by LP asc\n" +
                    "limit 1";

            Log.i("Mod 2 SQL: ", sql);

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Mirror of getNextWordSlideLeftMod2: descending order returns the largest qualifying LP below
     * the given one.
     */
    public Cursor getNextWordSlideRightMod2(String LP) {
        try {
            String sql = "" + "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "Mastered = '0'\n" +
                    "and\n" +
                    "LP <  " + LP + " \n" +
                    "and \n" +
                    "Checked is not null\n" +
                    "Order by LP desc\n" +
                    "limit 1";

            Log.i("Mod 2 SQL: ", sql);

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Finds the next mastered word above LP. Unlike getFirstWordMod3, this and
     * getNextWordSlideRightMod3 do not require Checked to be set.
     */
    public Cursor getNextWordSlideLeftMod3(String LP) {
        try {
            String sql = "" + "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "Mastered = '1'\n" +
                    "and\n" +
                    "LP >  " + LP + " \n" +
                    "Order by LP asc\n" +
                    "limit 1";
            Log.i("Mod 3 SQL: ", sql);

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Returns the largest LP below the given one among words with Mastered '1'.
     */
    public Cursor getNextWordSlideRightMod3(String LP) {
        try {
            String sql = "" + "select LP, Word, Meaning, Pronunciation, Mastered, Checked\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "Mastered = '1'\n" +
                    "and\n" +
                    "LP <  " + LP + " \n" +
                    "Order by LP desc\n" +
                    "limit 1";
            Log.i("Mod 3 SQL: ", sql);

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }


    /**
     * Gives one row with one count column; count(LP) counts only rows whose LP is not NULL.
     */
    public Cursor StatisticsRemembered() {
        try {
            String sql = "" + "select count(LP) as Zapamietanych\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "Mastered = '1'";

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * Rows with Mastered NULL are left out, because NULL != '1' is not true in SQL, so after
     * DeleteAllSettings this counts 0. A word marked '0' counts only once Checked is set.
     */
    public Cursor StatisticsNotRemembered() {
        try {
            String sql = "" + "select count(LP) as NieZapamietanych\n" +
                    "from wordsEnglish \n" +
                    "where\n" +
                    "(Mastered != '1') and Checked is not null";

            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {
                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    /**
     * LP is pasted into the statement, so it must be numeric text. SQLite table names ignore case,
     * so WordsEnglish names the same table as wordsEnglish in the queries.
     */
    public boolean WordMastered(String LP) {

        boolean result = false;
        try {
            String SQL = "update WordsEnglish \n" +
                    "set \n" +
                    "Mastered = '1'\n" +
                    "where LP = " + LP;

            db.execSQL(SQL);
            result = true;

        } catch (Exception e) {
            Log.d("WordMastered", e.toString());
        }
        return result;
    }


    /**
     * Sets Mastered to '0', which puts the word back into the Mod2 queries if it is checked.
     */
    public boolean WordNotMastered(String LP) {

        boolean result = false;
        try {
            String SQL = "update WordsEnglish \n" +
                    "set \n" +
                    "Mastered = '0'\n" +
                    "where LP = " + LP;

            db.execSQL(SQL);
            result = true;

        } catch (Exception e) {
            Log.d("WordMastered", e.toString());
        }
        return result;
    }

    /**
     * Stamping Checked with the current time is what makes a word eligible for the Mod2 queries,
     * getFirstWordMod3 and StatisticsNotRemembered.
     */
    public boolean WordChecked(String LP) {

        boolean result = false;
        try {
            String SQL = "update WordsEnglish \n" +
                    "set \n" +
                    "checked = current_timestamp \n" +
                    "where LP = " + LP;

            db.execSQL(SQL);
            result = true;

        } catch (Exception e) {
            Log.d("WordMastered", e.toString());
        }
        return result;
    }

    /**
     * Clears Checked and Mastered on every word. Afterwards the getFirstWord queries and every
     * slide query except getNextWordSlideRightMod1 find no row, and both statistics count 0.
     */
    public boolean DeleteAllSettings() {
        boolean result = false;
        try {
            String SQL = "update WordsEnglish \n" +
                    "set \n" +
                    "checked = NULL, \n" +
                    "Mastered = NULL ";
            db.execSQL(SQL);
            result = true;
        } catch (Exception e) {
            Log.d("DeleteAllSettings", e.toString());
        }
        return result;
    }

}
