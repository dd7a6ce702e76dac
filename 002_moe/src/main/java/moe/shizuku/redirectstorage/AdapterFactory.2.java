package moe.shizuku.redirectstorage;

/**
 * Each call creates a new adapter. The fragment's LazyValue keeps the first one.
 */
public final class AdapterFactory extends FunctionBase implements ResultProvider {

    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public Object produce() {
        return new MountDirsAdapter();
    }
}
