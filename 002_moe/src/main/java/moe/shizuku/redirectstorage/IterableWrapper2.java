/*
 * Exposes an ItemSource as an Iterable: iterator() returns whatever the delegate's iterator()
 * gives, so iteration follows the source.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;

public final class IterableWrapper2 implements Iterable<Object>, MappedMarker {
   public final ItemCollection delegate;

   public IterableWrapper2(ItemSource source) {
      this.delegate = source;
   }

   @Override
   public final Iterator<Object> iterator() {
      return this.delegate.iterator();
   }
}
