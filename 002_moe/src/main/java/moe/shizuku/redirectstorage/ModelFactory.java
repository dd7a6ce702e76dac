package moe.shizuku.redirectstorage;

/**
 * Creates a new HomeViewModel on every call; used as the model factory.
 */
public final class ModelFactory extends FunctionBase implements ResultProvider {
    public static final ModelFactory INSTANCE = new ModelFactory();

    public ModelFactory() {
        super(0);
    }

    @Override
    public final Object produce() {
        return new HomeViewModel();
    }
}
