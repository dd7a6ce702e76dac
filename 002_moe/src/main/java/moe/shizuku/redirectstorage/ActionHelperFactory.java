package moe.shizuku.redirectstorage;

/**
 * Each produce() returns a new ActionHelper, so every lazy property owns its own instance.
 */
public final class ActionHelperFactory extends FunctionBase implements ResultProvider {
    @Override
    public final Object produce() {
        ActionHelper actionHelper = new ActionHelper();
        return actionHelper;
    }

    public static final ActionHelperFactory INSTANCE = new ActionHelperFactory();

    public ActionHelperFactory() {
        super(0);
    }
}
