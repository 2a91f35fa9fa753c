/*
 * Reads one named column from a cursor's current row as a String or an int. It returns "" or 0
 * instead whenever the lookup or read throws, and it suits the already positioned cursors
 * DbAdapter returns.
 */
package s.millionaire;

import android.database.Cursor;

public class Utility {

    public static String GetColumnValue(Cursor cur, String ColumnName) {

        String s = "";
        try {

            s = cur.getString(cur.getColumnIndex(ColumnName));

        } catch (Exception e) {
        }
        return s;
    }

    public static int GetColumnValueInt(Cursor cur, String ColumnName) {
        int i=0;
        try {
            i = cur.getInt(cur.getColumnIndex(ColumnName));

        } catch (Exception e) {
        }
        return i;
    }

}
