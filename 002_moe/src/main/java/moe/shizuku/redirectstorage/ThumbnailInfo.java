package moe.shizuku.redirectstorage;

import android.database.Cursor;

/**
 * A row of MediaStore's image thumbnails table, as the gallery tiles read it: the thumbnail's own
 * id, under which its file is opened.
 */
public final class ThumbnailInfo {

    public static final String[] PROJECTION = new String[] {"_id"};

    public long id;

    public static ThumbnailInfo fromCursor(Cursor cursor) {
        ThumbnailInfo info = new ThumbnailInfo();
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        return info;
    }
}
