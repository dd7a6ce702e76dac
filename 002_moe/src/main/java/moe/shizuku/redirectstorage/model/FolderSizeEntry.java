/*
 * Pairs a ServerFile with a running byte total that can be parcelled across processes. The total
 * lives in an AtomicLong, so setSize, addSize and getSize can be called from several threads
 * without a lock. Sorting uses the size through SIZE_COMPARATOR, while equality uses the file
 * only.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

public class FolderSizeEntry implements Parcelable, Comparable<FolderSizeEntry> {

    private final ServerFile mFile;
    private final AtomicLong mSize;

    public FolderSizeEntry(ServerFile file) {
        this.mFile = file;
        this.mSize = new AtomicLong(0);
    }

    /**
     * Reads the file and then the size, the order in which writeToParcel writes them, using
     * ServerFile's class loader to rebuild the file.
     */
    private FolderSizeEntry(Parcel dest) {
        this.mFile = dest.readParcelable(ServerFile.class.getClassLoader());
        this.mSize = new AtomicLong(dest.readLong());
    }

    public ServerFile getFile() {
        return mFile;
    }

    public long getSize() {
        return mSize.get();
    }

    public void setSize(long size) {
        this.mSize.set(size);
    }

    /**
     * Adds atomically and returns the new total, so two threads adding 10 and 20 to 0 always end
     * at 30.
     */
    public long addSize(long size) {
        return mSize.addAndGet(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mFile, i);
        parcel.writeLong(mSize.get());
    }

    @Override
    public String toString() {
        return "FolderSizeEntry[file=" + mFile + ", size=" + mSize + "]";
    }

    /**
     * Orders by size, smallest first: entries of 10 and 30 compare negative, so the smaller one
     * sorts first, and equal sizes compare 0 even for different files.
     */
    @Override
    public int compareTo(FolderSizeEntry another) {
        return SIZE_COMPARATOR.compare(this, another);
    }

    /**
     * Two entries for the same file are equal whatever their sizes.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FolderSizeEntry) {
            return ((FolderSizeEntry) obj).mFile.equals(mFile);
        } else {
            return false;
        }
    }

    public static final Comparator<FolderSizeEntry> SIZE_COMPARATOR = new SizeComparator();

    public static final Parcelable.Creator<FolderSizeEntry> CREATOR = new Parcelable.Creator<FolderSizeEntry>() {

        @Override
        public FolderSizeEntry createFromParcel(Parcel source) {
            return new FolderSizeEntry(source);
        }

        @Override
        public FolderSizeEntry[] newArray(int size) {
            return new FolderSizeEntry[size];
        }
    };

    public static final class SizeComparator implements Comparator<FolderSizeEntry> {

        @Override
        public int compare(FolderSizeEntry entry1, FolderSizeEntry entry2) {
            final long size1 = entry1.getSize();
            final long size2 = entry2.getSize();
            return Long.compare(size1, size2);
        }
    }
}
