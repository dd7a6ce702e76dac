/*
 * Wraps an HTTP executor so requests made while offline are queued and then run once the network
 * returns. execute builds a DeferredCall and runs it at once if the monitor reports a connection
 * or any current network reports connected; otherwise the call goes into pendingCalls. The
 * instance registers with the monitor when built and on reopen, unregisters on close, and drains
 * the queue in onNetworkStateChanged when connectivity comes back. Queueing, draining and closing
 * are synchronized on the instance.
 */
package moe.shizuku.redirectstorage;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

public final class PendingConnection extends DelegatingCloseable implements NetworkStateMonitor.Listener {
    public final HashSet pendingCalls;
    public final NetworkStateMonitor monitor;
    @Override
    public final synchronized void close() throws IOException {
        // Unregistering first stops further drain callbacks; calls still queued are dropped
        // without running.
        monitor.listeners.remove(this);
        pendingCalls.clear();
        super.close();
    }
    @Override
    public final void reopen() {
        monitor.listeners.add(this);
        super.reopen();
    }
    @Override
    public final synchronized void onNetworkStateChanged(boolean connected) {
        // Disconnect events and an empty queue do nothing; queued calls wait for a connected
        // event.
        if (connected && pendingCalls.size() > 0) {
            pendingCalls.size();
            for (DeferredCall call : (HashSet<DeferredCall>) pendingCalls) {
                call.run();
            }
            // The queue is cleared only after the loop, so each call runs once per drain, in
            // HashSet order rather than request order.
            pendingCalls.clear();
        }
    }
    @Override
    public final synchronized Marker3 execute(String str, String str2, Map<String, String> headers, HttpExecutor.ResponseCallback callback, RequestOptions options) {
        DeferredCall task = new DeferredCall(delegate, str, str2, headers, callback, options);
        boolean isConnected;
        if (monitor.connected.get()) {
            isConnected = true;
        } else {
            // When the monitor's flag is false, ConnectivityManager is polled directly, and any
            // one connected network counts as online.
            NetworkStateMonitor monitor = this.monitor;
            ConnectivityManager cm = monitor.connectivityManager;
            boolean connected = false;
            Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo ni = cm.getNetworkInfo(network);
                    if (ni != null && ni.isConnected()) {
                        connected = true;
                        break;
                    }
                }
            }
            isConnected = connected;
        }
        // Run now when online, otherwise wait for connectivity
        if (isConnected) {
            task.run();
        } else {
            pendingCalls.add(task);
        }
        // The same task is returned whether it ran or was queued, so callers hold it either way.
        return task;
    }
    public PendingConnection(RequestManager requestManager, NetworkStateMonitor monitor) {
        super(requestManager);
        this.pendingCalls = new HashSet();
        this.monitor = monitor;
        this.monitor.listeners.add(this);
    }
    public final class DeferredCall extends DelegatingTask {
        public DeferredCall(HttpExecutor executor, String str, String str2, Map headers, HttpExecutor.ResponseCallback callback, RequestOptions options) {
            super(executor, str, str2, headers, callback, options);
        }
    }
}
