/*
 * Pairs a coroutine context from getOwner with accept, which takes untyped values.
 */
package moe.shizuku.redirectstorage;

import kotlin.coroutines.CoroutineContext;

public interface ValueSource<T> {
   CoroutineContext getOwner();

   void accept(Object value);
}
