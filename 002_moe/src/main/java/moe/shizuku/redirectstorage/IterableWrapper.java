/*
 * Adapts a List to ItemCollection by handing out the list's own iterator, so later changes to the
 * list show through.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.List;

public final class IterableWrapper implements ItemCollection<Object> {
   public final Iterable iterable;

   public IterableWrapper(List list) {
      this.iterable = (Iterable)list;
   }

   public Iterator<Object> iterator() {
      return this.iterable.iterator();
   }
}
