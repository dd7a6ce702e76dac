/*
 * Three states, declared in this order, for tracking a coroutine's result.
 */
package moe.shizuku.redirectstorage;

public enum CoroutineState {
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED
}
