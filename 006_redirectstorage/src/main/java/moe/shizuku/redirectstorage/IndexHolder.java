package moe.shizuku.redirectstorage;

/**
 * Holds the column index that filterCursor checks for a path. filterCursor casts its callback to
 * this type.
 */
public final class IndexHolder implements RedirectListener {

    public final int index;

    public IndexHolder(int i) {
        index = i;
    }
}
