/*
 * Callback that takes two arguments and returns nothing.
 */
package moe.shizuku.redirectstorage;

public interface TwoArgConsumer<T1, T2> {
    void accept(T1 param0, T2 param1);
}
