/*
 * Keeps keyed values and a set of extra Closeable objects, and closes all of them when close2
 * runs. getOrPut returns the value already stored under a key, or stores the given one. After
 * close2, whatever getOrPut returns is closed immediately. Subclasses react through onClosed,
 * which close2 calls last.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class CloseableStore {
    public final HashMap<String, Object> values = new HashMap<String, Object>();
    public final LinkedHashSet<Closeable> closeables = new LinkedHashSet<Closeable>();
    public volatile boolean closed = false;

    /**
     * Values that are not Closeable are ignored. An IOException from close is rethrown wrapped in
     * a RuntimeException.
     */
    public static void closeQuietly(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> T getOrPut(String key, T value) {
        T candidate;
        synchronized (values) {
            Object oldValue = values.get(key);
            // The stored value wins: getOrPut("k", a) then getOrPut("k", b) returns a both times,
            // and b is never stored or closed.
            candidate = (T) (oldValue == null ? value : oldValue);
            values.put(key, candidate);
        }
        if (closed) {
            closeQuietly(candidate);
        }
        return candidate;
    }

    final void close2() {
        // The flag is set before closing, so a value stored by a getOrPut racing with close2 is
        // closed either in this loop or by getOrPut itself.
        closed = true;
        if (values != null) {
            synchronized (values) {
                //noinspection WhileLoopReplaceableByForEach
                for (Iterator iterator = values.values().iterator(); iterator.hasNext(); ) {
                    closeQuietly(iterator.next());
                }
            }
        }
        if (closeables != null) {
            synchronized (closeables) {
                //noinspection WhileLoopReplaceableByForEach
                for (Iterator iterator = closeables.iterator(); iterator.hasNext(); ) {
                    closeQuietly((Closeable) iterator.next());
                }
            }
        }
        onClosed();
    }

    public void onClosed() {
    }
}
