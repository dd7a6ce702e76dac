package moe.shizuku.redirectstorage;

/**
 * Returns fragment.e0() at the time produce is called, not at construction.
 */
public final class ActivityLookup extends FunctionBase implements ResultProvider {
    public final androidx.fragment.app.k fragment;

    public ActivityLookup(androidx.fragment.app.k fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object produce() {
        return fragment.e0();
    }
}
