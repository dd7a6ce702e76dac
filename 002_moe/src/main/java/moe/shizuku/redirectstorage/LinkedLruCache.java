/*
 * Keeps entries in a doubly linked list in insertion order, with a HashMap from key to node for
 * direct lookup: put appends a new node at the tail and registers it, and remove drops the entry
 * from both the superclass and the map.
 */
package moe.shizuku.redirectstorage;

import java.util.HashMap;

public final class LinkedLruCache<K, V> extends LruCache<K, V> {

    public final HashMap<K, LruNode<K, V>> nodeMap = new HashMap<>();

    @Override
    public final V remove(K key) {
        final V v = super.remove(key);
        nodeMap.remove(key);
        return v;
    }

    @Override
    public final V put(K key, V value) {
        final LruNode<K, V> node = getNode(key);
        // An existing entry is kept and its value returned
        if (node != null) return node.value;

        HashMap<K, LruNode<K, V>> nodeMap = this.nodeMap;
        LruNode<K, V> e = new LruNode<>(key, value);

        size++;
        LruNode<K, V> oldTail = tail;
        // An empty list makes the new node both head and tail.
        if (oldTail == null) {
            head = tail = e;
        } else {
            e.previous = oldTail;
            tail = oldTail.next = e;
        }
        nodeMap.put(key, e);
        return null;
    }

    @Override
    public final LruNode<K, V> getNode(K key) {
        return nodeMap.get(key);
    }

}
