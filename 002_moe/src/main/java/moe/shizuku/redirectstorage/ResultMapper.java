package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function: map(value) gives the result.
 */
public interface ResultMapper<T, R> extends Function1<T, R> {
    R map(T value);

    @Override
    default R invoke(T value) {
        return map(value);
    }
}
