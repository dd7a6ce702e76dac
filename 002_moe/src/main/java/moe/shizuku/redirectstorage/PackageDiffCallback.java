/*
 * DiffUtil callback comparing two mixed lists: items implementing Diffable are matched by
 * isSamePackage and compared by isSameConfig, all others by null-safe equality, and changed
 * AppInfo pairs yield a payload naming only the fields that differ.
 */
package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PackageDiffCallback extends DiffUtil.Callback {
    public final ArrayList<Object> oldList;
    public final ArrayList<Object> newList;

    public PackageDiffCallback(ArrayList<Object> oldList, ArrayList<Object> newList) {
        super();

        this.oldList = oldList;
        this.newList = newList;
    }

    // Size of the old list.
    @Override
    public final int getOldListSize() {
        return this.oldList.size();
    }

    // Size of the new list.
    @Override
    public final int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        // Both items must be Diffable to use isSamePackage; if only one is, plain equality
        // decides, which is false unless the objects are equal.
        return oldItem instanceof Diffable && newItem instanceof Diffable ? ((Diffable) oldItem).isSamePackage(newItem)
                : Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        return oldItem instanceof Diffable && newItem instanceof Diffable ? ((Diffable) oldItem).isSameConfig(newItem)
                : Intrinsics.areEqual(oldItem, newItem);
    }

    // Change payload holding the fields that differ between two package items.
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        // Non-AppInfo pairs get a null payload; an AppInfo pair whose tracked fields all match
        // gets an empty map rather than null.
        Map payload = null;
        if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
            // LinkedHashMap keeps keys in the order checked, and values always come from the new
            // item; e.g. only enabled flipping from false to true yields {"isRedirectEnabled":
            // true}.
            payload = new LinkedHashMap();
            if (((AppInfo) oldItem).isVerified(true)
                    != ((AppInfo) newItem).isVerified(true)) {
                payload.put("isVerified", ((AppInfo) newItem).isVerified(true));
            }
            if (((AppInfo) oldItem).packageInfo.enabled
                    != ((AppInfo) newItem).packageInfo.enabled) {
                payload.put("isRedirectEnabled", ((AppInfo) newItem).packageInfo.enabled);
            }
            // mountDirsConfig and redirectTarget use null-safe equality, so a change from null to
            // a value is reported too.
            if (!Intrinsics.areEqual(((AppInfo) oldItem).packageInfo.mountDirsConfig
                    , ((AppInfo) newItem).packageInfo.mountDirsConfig)) {

                payload.put("mountDirsConfig", ((AppInfo) newItem).packageInfo.mountDirsConfig);
            }
            if (!Intrinsics.areEqual(((AppInfo) oldItem).packageInfo.redirectTarget
                    , ((AppInfo) newItem).packageInfo.redirectTarget)) {

                payload.put("redirectTarget", ((AppInfo) newItem).packageInfo.redirectTarget);
            }

            // The lock state is reported under the key "isInDenyList".
            if (((AppInfo) oldItem).isLocked() != ((AppInfo) newItem).isLocked()) {
                payload.put("isInDenyList", ((AppInfo) newItem).isLocked());
            }
        }
        return payload;
    }

}
