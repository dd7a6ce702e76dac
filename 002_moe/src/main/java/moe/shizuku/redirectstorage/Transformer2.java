package moe.shizuku.redirectstorage;

/** RxJava's mapping function, without the checked exception. */
public interface Transformer2<I, O> extends io.reactivex.functions.Function<I, O> {
    @Override
    O apply(I input);
} // Transformer2
