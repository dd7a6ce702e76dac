/*
 * Contract for work that can be cancelled and checked for cancellation.
 */
package moe.shizuku.redirectstorage;

public interface Cancellable {

    void cancel();

    boolean isCancelled();
}
