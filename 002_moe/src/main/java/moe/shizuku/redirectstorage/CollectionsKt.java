/*
 * List helpers. copyInto appends a source list to an ArrayList, and removeWhere deletes matching
 * elements in place. removeWhere picks its strategy from the list type: random-access lists are
 * compacted by index and then trimmed from the end, while other lists are filtered through their
 * iterator.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public class CollectionsKt extends CollectionsKtBase {

    /**
     * Both branches append in iteration order, and destination keeps the elements it already had.
     */
    public static final <T> void copyInto(List<? extends T> $this$copyInto, ArrayList<? super T> destination) {
        if ($this$copyInto instanceof Collection<?>) {
            destination.addAll($this$copyInto);
        } else {
            for(final T item : $this$copyInto) {
                destination.add(item);
            }
        }
    }

    // Removes, in place, every element for which the predicate returns true.
    public static final <T> void removeWhere(List<T> $this$removeWhere, Function1 predicate) {
        if ($this$removeWhere instanceof RandomAccess) {
            // writeIndex counts the kept elements, and each kept element is moved down to it, so
            // the survivors end up in order below writeIndex. For example, [1, 2, 3, 4] with an
            // is-even predicate becomes [1, 3, 3, 4] with writeIndex 2.
            int writeIndex = 0;
            IntRange indices = new IntRange(0, AbiUtils.getLastIndex($this$removeWhere));
            int step = indices.step;
            int last = indices.last;
            RangeIntIterator intIterator = new RangeIntIterator(0, last, step);
            while (intIterator.pending) {
                int index$iv = intIterator.nextInt();
                T element = $this$removeWhere.get(index$iv);
                if (!((Boolean) predicate.apply(element))) {
                    if (writeIndex != index$iv) {
                        $this$removeWhere.set(writeIndex, element);
                    }

                    writeIndex++;
                }
            }

            // Leftover slots are removed from the last index down to writeIndex, so no removal
            // shifts later elements. In the example, index 3 and then index 2 are removed, leaving
            // [1, 3].
            if (writeIndex < $this$removeWhere.size()) {
                int index = AbiUtils.getLastIndex($this$removeWhere);
                if (writeIndex <= index) {
                    do {
                        $this$removeWhere.remove(index);
                        if (index == writeIndex) {
                            return;
                        }

                        index--;
                    } while (true);
                }
            }
        } else {
            // A list marked with MutableIterableMarker but not MutableCollectionMarker is rejected
            // through ThrowHelper.throwNotMutable before any element is visited.
            if ($this$removeWhere instanceof MutableIterableMarker && !($this$removeWhere instanceof MutableCollectionMarker)) {
                ThrowHelper.throwNotMutable("kotlin.collections.MutableIterable", $this$removeWhere);
            }

            Iterator iterator = $this$removeWhere.iterator();
            while (iterator.hasNext()) {
                T element$iv = (T) iterator.next();

                if ((Boolean) predicate.apply(element$iv)) {
                    iterator.remove();
                }
            }
        }
    }
}
