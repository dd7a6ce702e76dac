/*
 * A parcelable, sortable group of media files with a name, path, rank, weight and enabled flag.
 * Equality and hashing use only name and path, while sorting uses only name, so items with equal
 * names but different paths compare as 0 yet are not equal. takeFirst turns the entries into
 * PhotoItem previews.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ParcelableItem implements Parcelable, Comparable {

    public boolean enabled;
    public final List<MediaFile> entries;
    public final String name;
    public final String path;
    public final int rank;
    public final int weight;


    public ParcelableItem(String name, String path, int rank, int weight, boolean enabled, List<MediaFile> entries) {
        this.name = name;
        this.path = path;
        this.rank = rank;
        this.weight = weight;
        this.enabled = enabled;
        this.entries = entries;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ParcelableItem)) {
            return false;
        }

        ParcelableItem item = (ParcelableItem) other;

        return Intrinsics.areEqual(item.name, name) && Intrinsics.areEqual(item.path, path);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, treating null as 0, so equal items hash
        // alike.
        return 31 * (name == null ? 0 : name.hashCode()) + (path == null ? 0 : path.hashCode());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this fixed order, which any reader of the parcel must follow, and
        // enabled is written as one byte, 1 or 0.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(rank);
        dest.writeInt(weight);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeTypedList(entries);
    }

    /**
     * Returns at most count previews. With 10 entries and count 4, it returns four items and the
     * fourth gets count 7, which is itself plus the six left out.
     */
    public final ArrayList takeFirst(int count) {
        List<MediaFile> list = entries;

        // When all entries fit, every entry is wrapped and no count is set.
        if (list.size() <= count) {
            ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

            for (MediaFile file : list) {
                result.add(new PhotoItem(file));
            }

            return result;
        }

        Iterable subList = list.subList(0, count);
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subList, 10));

        for (MediaFile file : (Iterable<MediaFile>) subList) {
            result.add(new PhotoItem(file));
        }

        // the last shown item carries the number of entries left out
        PhotoItem last = (PhotoItem) CollectionsKt.last(result);
        last.count = list.size() - count + 1;

        return result;
    }

    @Override
    public final int compareTo(Object o) {
        ParcelableItem item = (ParcelableItem) o;
        return name.compareTo(item.name);
    }
}
