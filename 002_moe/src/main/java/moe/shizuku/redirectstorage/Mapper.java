package moe.shizuku.redirectstorage;

/**
 * Transform a value into another Object
 */
public interface Mapper<T, R> {
    /**
     * Maps one input value to its result.
     */
    R apply(T value);
}
