/*
 * When the remote binder dies, clears ServiceClient.instance at once, then notifies status
 * listeners through the main handler.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;

public final class ServiceDeathListener implements IBinder.DeathRecipient {
  @Override
  public final void binderDied() {
    ServiceClient.instance = null;
    ServiceClient.mainHandler.post(() -> {
      for (ServiceClient.StatusListener listener : ServiceClient.statusListeners) {
        listener.onStatusChanged();
      }
    });
  }
}
