/*
 * Wraps a fragment as a no-argument function whose produce() calls its requireActivity() at call
 * time, throwing while the fragment is unattached.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RequireActivityFunction extends FunctionReferenceImpl implements ResultProvider {
    public RequireActivityFunction(Object obj) {
        super(0, obj, Fragment.class, "requireActivity", "requireActivity()Landroidx/fragment/app/FragmentActivity;", 0);
    }

    @Override
    public final Object produce() {
        return ((androidx.fragment.app.Fragment) this.receiver).requireActivity();
    }
}
