package moe.shizuku.redirectstorage;

public interface Transformer2<I, O> {
    O apply(I input);
} // Transformer2
