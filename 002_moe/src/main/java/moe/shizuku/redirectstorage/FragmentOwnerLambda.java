/*
 * A zero-argument lambda that yields the activity hosting the held fragment; requireActivity
 * throws if the fragment is not attached when produce runs.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

public final class FragmentOwnerLambda extends kotlin.jvm.internal.Lambda implements ResultProvider {
    public final Fragment fragment;

    public FragmentOwnerLambda(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object produce() {
        return this.fragment.requireActivity();
    }
}
