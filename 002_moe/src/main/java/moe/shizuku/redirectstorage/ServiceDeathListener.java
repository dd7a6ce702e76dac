package moe.shizuku.redirectstorage;

import android.os.IBinder;

public final class ServiceDeathListener implements IBinder.DeathRecipient {
  @Override
  public final void binderDied() {
    // Cleared first, so the posted task already sees no service.
    ServiceClient.instance = null;
    ServiceClient.mainHandler.post(new z2(3));
  }
}
