/*
 * A provider whose produce always returns null, shared through a single INSTANCE.
 */
package moe.shizuku.redirectstorage;

public final class NullFactory extends FunctionBase implements ResultProvider {
    public static final NullFactory INSTANCE = new NullFactory();

    public NullFactory() {
        super(0);
    }

    @Override
    public final Object produce() {
        return null;
    }
}
