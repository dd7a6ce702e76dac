/*
 * Parcelable record of one media item's metadata, compared and hashed only by id. writeToParcel
 * and CREATOR must use the same field order: id, displayName, data, size, width, height,
 * dateModified, bucketDisplayName, bucketId. MediaFileCursorParser fills a field only when its
 * column is present in the cursor. A query with PROJECTION_BASIC therefore yields objects whose
 * other fields keep their empty defaults.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaFile implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; Java evaluates arguments
     * left to right, so the inline reads stay in sequence.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            // A null data string read from the parcel becomes an empty string, so data is never
            // null after unparceling.
            String data;
            return new MediaFile(in.readLong(), in.readString(),
                    (data = in.readString()) == null ? "" : data, in.readLong(),
                    in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    public long id;
    public String displayName;
    public String data;
    public long size;
    public int width;
    public int height;
    public long dateModified;
    public String bucketDisplayName;
    public String bucketId;

    /**
     * Builds an empty item: id, size, width, height and dateModified are zero, data is empty, and
     * displayName, bucketDisplayName and bucketId are null.
     */
    public MediaFile(int unused) {
        this(0L, null, "", 0L, 0, 0, 0L, null, null);
    }

    /**
     * Gives the same empty defaults as the int constructor.
     */
    public MediaFile() {
        this(0);
    }

    public MediaFile(long id, String displayName, String data, long size, int width, int height, long dateModified, String bucketDisplayName, String bucketId) {
        this.id = id;
        this.displayName = displayName;
        this.data = data;
        this.size = size;
        this.width = width;
        this.height = height;
        this.dateModified = dateModified;
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaFile)) {
            return false;
        }
        return ((MediaFile) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with
        // equals; for example, id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateModified);
        dest.writeString(bucketDisplayName);
        dest.writeString(bucketId);
    }

    /**
     * Its column order differs from the parcel order (_data comes before _display_name). The
     * parser looks up each column by name, so this order does not affect parsing.
     */
    public static final String[] PROJECTION = new String[] {
            "_id", "_data", "_display_name", "_size", "width", "height", "date_modified",
            "bucket_display_name", "bucket_id"
    };

    /**
     * Parsing rows from this projection leaves displayName and both bucket fields null, and size
     * and dateModified zero.
     */
    public static final String[] PROJECTION_BASIC = new String[] {
            "_id", "_data", "width", "height"
    };

    public static final class MediaFileCursorParser {

        /**
         * Reads only the cursor's current row, without moving it. When a column index comes back
         * null, the matching field keeps its default from new MediaFile(0).
         */
        public static MediaFile fromCursor(RemoteCursor cursor) {
            MediaFile mediaFile = new MediaFile(0);
            Number idIndex = CursorUtils.getColumnIndexOrNull(cursor, "_id");
            if (idIndex != null) {
                mediaFile.id = cursor.getLong(idIndex.intValue());
            }
            Number dataIndex = CursorUtils.getColumnIndexOrNull(cursor, "_data");
            if (dataIndex != null) {
                // data takes whatever getString returns, with no empty-string substitution as in
                // CREATOR.
                mediaFile.data = cursor.getString(dataIndex.intValue());
            }
            Number displayNameIndex = CursorUtils.getColumnIndexOrNull(cursor, "_display_name");
            if (displayNameIndex != null) {
                mediaFile.displayName = cursor.getString(displayNameIndex.intValue());
            }
            Number sizeIndex = CursorUtils.getColumnIndexOrNull(cursor, "_size");
            if (sizeIndex != null) {
                mediaFile.size = cursor.getLong(sizeIndex.intValue());
            }
            Number widthIndex = CursorUtils.getColumnIndexOrNull(cursor, "width");
            if (widthIndex != null) {
                mediaFile.width = cursor.getInt(widthIndex.intValue());
            }
            Number heightIndex = CursorUtils.getColumnIndexOrNull(cursor, "height");
            if (heightIndex != null) {
                mediaFile.height = cursor.getInt(heightIndex.intValue());
            }
            Number dateModifiedIndex = CursorUtils.getColumnIndexOrNull(cursor, "date_modified");
            if (dateModifiedIndex != null) {
                mediaFile.dateModified = cursor.getLong(dateModifiedIndex.intValue());
            }
            Number bucketDisplayNameIndex = CursorUtils.getColumnIndexOrNull(cursor, "bucket_display_name");
            if (bucketDisplayNameIndex != null) {
                mediaFile.bucketDisplayName = cursor.getString(bucketDisplayNameIndex.intValue());
            }
            Number bucketIdIndex = CursorUtils.getColumnIndexOrNull(cursor, "bucket_id");
            if (bucketIdIndex != null) {
                mediaFile.bucketId = cursor.getString(bucketIdIndex.intValue());
            }
            return mediaFile;
        }
    }
}
