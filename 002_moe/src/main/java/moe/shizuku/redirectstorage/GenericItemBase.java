/*
 * An empty abstract coroutine-context key for elements of type E, a subtype of B.
 */
package moe.shizuku.redirectstorage;

public abstract class GenericItemBase<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
}
