package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;

/** A one-argument function whose body is handle(). */
public interface ResultHandler<T, R> extends Function1<T, R> {
    R handle(T value);

    @Override
    default R invoke(T value) {
        return handle(value);
    }
}
