/*
 * Runnable that picks its work from action: 1 calls Prefs2.updateFlags(false, 2), and any other
 * value notifies every registered ListenerRegistry listener.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerNotifier implements Runnable {
    public final int action;

    @Override
    public final void run() {
        switch (action) {
            default: {
                CopyOnWriteArrayList<ListenerRegistry.Listener> listeners =
                        (CopyOnWriteArrayList<ListenerRegistry.Listener>) ListenerRegistry.listeners;
                // The copy-on-write list iterates a snapshot, so a listener that adds or removes
                // listeners inside onChanged causes no ConcurrentModificationException.
                for (ListenerRegistry.Listener listener : listeners) {
                    listener.onChanged();
                }
                break;
            }
            case 1:
                Prefs2.updateFlags(false, 2);
                break;
        }
    }

    public ListenerNotifier(int action) {
        this.action = action;
    }
}
