package moe.shizuku.redirectstorage;

/**
 * A no-argument supplier: produce() builds or returns the value each time it is called.
 */
public interface ResultProvider<R> extends Function3<R> {
    R produce();
} // ResultProvider
