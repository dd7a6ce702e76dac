/*
 * Returns the fragment's hosting activity when produce runs; requireActivity throws if the
 * fragment is not attached at that moment.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements ResultProvider {

    public final MountDirsFragment fragment;

    public OwnerProvider(MountDirsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object produce() {
        return fragment.requireActivity();
    }
}
