/*
 * Delivers a pair of ints to every listener in ListenerRegistry.listeners, in list order, when
 * run.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerNotifier2 implements Runnable {
    public final int firstValue;
    public final int secondValue;

    public ListenerNotifier2(int firstValue, int secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        // A copy-on-write list is iterated over a snapshot, so listeners added or removed during
        // delivery do not disturb the loop.
        for (ListenerRegistry.Listener listener
                : (CopyOnWriteArrayList<ListenerRegistry.Listener>) ListenerRegistry.listeners) {
            listener.onNotify(firstValue, secondValue);
        }
    }
}
