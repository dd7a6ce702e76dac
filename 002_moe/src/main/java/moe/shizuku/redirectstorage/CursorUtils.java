package moe.shizuku.redirectstorage;

import android.database.Cursor;

/**
 * Cursor helpers of the MediaStore parsers.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** The index of the column, or null when the cursor has no such column. */
    public static Integer getColumnIndexOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : index;
    }
}
