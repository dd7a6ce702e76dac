package moe.shizuku.redirectstorage;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values of type V held weakly under keys of type K; A names what a value is loaded from.
 */
public final class WeakCache<K, A, V> {

    public final ConcurrentHashMap<K, WeakReference<V>> map = new ConcurrentHashMap<>();
}
