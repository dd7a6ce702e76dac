/*
 * Abstract base combining a main-thread coroutine dispatcher with the Marker interface.
 */
package moe.shizuku.redirectstorage;

public abstract class AbstractRequestBase extends kotlinx.coroutines.MainCoroutineDispatcher implements Marker {
}
