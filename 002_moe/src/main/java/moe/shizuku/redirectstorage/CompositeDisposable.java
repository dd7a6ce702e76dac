/*
 * Keeps a lazily created set of disposables that can be released together, guarding changes with
 * this object's monitor and a volatile disposed flag that is checked before taking the lock and
 * again inside it. Once the container is disposed, add no longer stores anything and disposes the
 * incoming entry straight away. dispose and clear detach the whole set under the lock, then
 * release its entries through disposeAll after the lock is dropped. delete takes an entry out
 * without disposing it, and remove calls delete and then disposes the entry only if it was found.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Null until the first successful add, and set back to null by dispose and clear, so every
     * reader must handle a missing set.
     */
    public DisposableHashSet<Disposable> disposables;

    /**
     * Volatile so the fast-path checks can run without the lock; each is repeated inside the lock
     * because another thread may dispose between the check and the lock.
     */
    public volatile boolean disposed;

    @Override
    public final boolean add(Disposable entry) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableHashSet<Disposable> d = disposables;
                    if (d == null) {
                        d = new DisposableHashSet<>();
                        disposables = d;
                    }
                    d.add(entry);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed, so the entry is released instead of
        // being dropped; false tells the caller it was not stored.
        entry.dispose();
        return false;
    }

    @Override
    public final boolean remove(Disposable entry) {
        if (!delete(entry)) {
            return false;
        }
        entry.dispose();
        return true;
    }

    @Override
    public final boolean delete(Disposable entry) {
        // The null check comes before the disposed check, so a null entry throws even on a
        // disposed container.
        if (entry == null) {
            throw new NullPointerException("disposables is null");
        }
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableHashSet<Disposable> set = disposables;
            if (set == null) {
                return false;
            }

            // linear-probing lookup of the entry in the set's table
            Object[] keys = set.table;
            int mask = set.mask;
            // Scrambles the hash code with a multiplier and folds the high 16 bits into the low
            // ones before masking to a slot; the entry is found only if this matches the slot the
            // set used when storing it.
            int hash = entry.hashCode() * -1640531527;
            int pos = (hash ^ hash >>> 16) & mask;
            Object current = keys[pos];
            // An empty home slot means the entry was never stored, so there is no probing.
            if (current == null) {
                return false;
            }
            // Probes forward one slot at a time, wrapping through the mask, until it finds an
            // equal entry or an empty slot that ends the run.
            while (!current.equals(entry)) {
                pos = pos + 1 & mask;
                current = keys[pos];
                if (current == null) {
                    return false;
                }
            }
            // The slot index found here is handed over so the set can remove that exact slot from
            // its table.
            set.removeEntry(pos, mask, keys);
        }

        return true;
    }

    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }
        DisposableHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Set inside the lock, so any add that takes the lock afterwards sees it and disposes
            // its own entry instead of storing it.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Runs after the monitor is released, so the entries' dispose calls do not run while this
        // container's lock is held.
        disposeAll(set);
    }

    /**
     * Like dispose but leaves the disposed flag false, so the container stays usable and the next
     * add creates a fresh set.
     */
    public final void clear() {
        if (disposed) {
            return;
        }
        DisposableHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Walks the raw table, where instanceof skips the empty slots, and keeps going after a failure
     * so every entry is tried; one failure is rethrown through ExceptionHelper.wrap, and two or
     * more are bundled into a CompositeException.
     */
    public static void disposeAll(DisposableHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        Object[] array = set.table;
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    AbiUtils.logError(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrap(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
