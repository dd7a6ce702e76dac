package moe.shizuku.redirectstorage;

/**
 * One tile of a gallery group: a media file, the tile width once measured (null before), the
 * number of files left out behind the last tile, and whether the tile is disabled.
 */
public final class PhotoItem {
    public final MediaFile mediaFile;
    public Integer width;
    public int count;
    public boolean disabled;

    public PhotoItem(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    /** The files left out, as the gallery tile reads it (extraCount). */
    public int getExtraCount() {
        return count;
    }
}
