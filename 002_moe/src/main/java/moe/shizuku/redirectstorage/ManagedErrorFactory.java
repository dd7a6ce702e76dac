package moe.shizuku.redirectstorage;

/**
 * Stateless factory; the shared INSTANCE is enough for every caller.
 */
public final
class ManagedErrorFactory
extends BaseFactory
{
    public static final ManagedErrorFactory INSTANCE = new ManagedErrorFactory();

    public
    ManagedErrorFactory() {}

    /**
     * Each call builds a new ThreadedManagedError, so nothing is cached or shared between callers.
     */
    @Override
    public final Page invoke() {
        return new ThreadedManagedError();
    }
}
