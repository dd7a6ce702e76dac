package moe.shizuku.redirectstorage;

import java.util.Iterator;

/**
 * A collection of items.
 *
 * @param <T> Type of the item.
 */
public interface ItemCollection<T> {

    /**
     * Return iterator to this ItemCollection.
     *
     * @return iterator to this ItemCollection.
     */
    Iterator<T> iterator();
}
