package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.ParcelStructStat;

/**
 * A file of a file list that the list's comparators sort: by name, or by a time of its stat.
 */
public interface FileComparable<T> extends Comparable<FileComparable> {
    String getName();

    String getRelativePath();

    ParcelStructStat getStat();
}
