package moe.shizuku.redirectstorage;

/**
 * Creates a new FilterController on every call; used as the settings factory.
 */
public final class SettingsFactory extends FunctionBase implements ResultProvider {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    public SettingsFactory() {
        super(0);
    }

    @Override
    public final Object produce() {
        return new FilterController();
    }
}
