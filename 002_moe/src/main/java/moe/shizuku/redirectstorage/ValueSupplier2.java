/*
 * Supplies a value of type T on each call to get.
 */
package moe.shizuku.redirectstorage;

public interface ValueSupplier2<T> {

    T get();
}
