/*
 * A shared singleton factory whose create builds a new HandledError page on every call.
 */
package moe.shizuku.redirectstorage;

public final class DefaultFactory extends BaseFactory {

    public static final DefaultFactory INSTANCE = new DefaultFactory();

    @Override
    public final Page create() {
        return new HandledError();
    }
}
