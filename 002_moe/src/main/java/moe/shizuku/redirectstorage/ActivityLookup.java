/*
 * Supplies the fragment's host activity on demand; produce calls requireActivity, so it throws
 * when the fragment is not attached.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;

public final class ActivityLookup extends Lambda implements ResultProvider {
    public final Fragment fragment;

    public ActivityLookup(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object produce() {
        return fragment.requireActivity();
    }
}
