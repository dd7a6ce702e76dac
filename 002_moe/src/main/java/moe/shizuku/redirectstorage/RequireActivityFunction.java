package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

/**
 * The owner must be a Fragment; produce throws if it is not attached to an activity.
 */
public final class RequireActivityFunction extends BoundReference implements ResultProvider {
    public RequireActivityFunction(Object obj) {
        super(obj);
    }

    @Override
    public final Object produce() {
        return ((androidx.fragment.app.Fragment) this.owner).requireActivity();
    }
}
