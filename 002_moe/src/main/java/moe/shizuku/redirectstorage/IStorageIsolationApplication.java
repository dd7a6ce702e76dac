/*
 * Binder that receives callbacks from a remote service and copies their data into ServiceClient's
 * static state. onTransact dispatches on the transaction code. Each handled case checks the
 * interface token, reads its arguments in a fixed order, then updates fields, flags or counters.
 * Status and progress listeners are posted to ServiceClient.mainHandler, while completion
 * listeners run on the binder thread. Unknown codes fall through to Binder's default handling.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Iterator;

public interface IStorageIsolationApplication extends IInterface {
  public static abstract class Stub extends Binder implements IStorageIsolationApplication {
    public Stub() {
      attachInterface(this, "rikka.storageisolation.IStorageIsolationApplication");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
      return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean flag = false;
      // This code asks for the interface descriptor and is answered before any token check.
      if (code == 1598968902) {
        reply.writeString("rikka.storageisolation.IStorageIsolationApplication");
        return true;
      }
      switch (code) {
        case 2: {
          // enforceInterface throws SecurityException when the caller's token differs from this
          // descriptor, so each case checks it before reading.
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          // An int marker comes before the Bundle: non-zero means a Bundle follows, and zero means
          // none was sent.
          Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
          ServiceClient.lastCheckTime = bundle.getLong("a1", 0L);
          ServiceClient.lastSyncTime = bundle.getLong("a2", 0L);
          ServiceClient.emptyConfig = new ModuleStatus(bundle.getString("a7", ""), bundle.getInt("a6", -1), bundle.getString("a11", "Riru"));
          ServiceClient.retryCount = bundle.getInt("a9", 0);
          // a8 replaces enabledFlags only when it has exactly six entries, matching the index
          // range that case 6 accepts. Any other array, or a missing key, keeps the current flags.
          boolean[] booleanArray = bundle.getBooleanArray("a8");
          if (booleanArray != null && booleanArray.length == 6) {
            ServiceClient.enabledFlags = booleanArray;
          }
          ServiceClient.initialized = bundle.getBoolean("a10", true);
          // Listeners run later on the main handler's thread, after all the fields above are set.
          ServiceClient.mainHandler.post(() -> {
            for (ServiceClient.StatusListener listener : ServiceClient.statusListeners) {
              listener.onStatusChanged();
            }
          });
          ServiceClient.configList.postValue(ServiceClient.emptyConfig);
          return true;
        }
        case 3: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          long checkTime = data.readLong();
          long syncTime = data.readLong();
          ServiceClient.lastCheckTime = checkTime;
          ServiceClient.lastSyncTime = syncTime;
          // The listeners capture the local checkTime and syncTime, so each one sees this call's
          // values even if a later call changes the fields first.
          ServiceClient.mainHandler.post(() -> {
            for (ServiceClient.ProgressListener listener : ServiceClient.progressListeners) {
              listener.onProgress(checkTime, syncTime);
            }
          });
          return true;
        }
        case 4:
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          if (data.readInt() != 0) {
            // The optional Bundle is read and discarded, which consumes it from the parcel.
            Bundle.CREATOR.createFromParcel(data);
          }
          return true;
        case 5:
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          // A zero int sets cachedVersionCode to -5, and any other value sets Integer.MIN_VALUE.
          if (data.readInt() == 0) {
            flag = true;
          }
          if (flag) {
            ServiceClient.emptyConfig.cachedVersionCode = -5;
          } else {
            ServiceClient.emptyConfig.cachedVersionCode = Integer.MIN_VALUE;
          }
          return true;
        case 6: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          int index = data.readInt();
          if (data.readInt() != 0) {
            flag = true;
          }
          // Only indexes 0 to 5 change a flag and notify; an index such as 6 or -1 is read and
          // ignored.
          if (index >= 0 && index < 6) {
            ServiceClient.enabledFlags[index] = flag;
            for (ServiceClient.CompletionListener completionListener : ServiceClient.completionListeners) {
              completionListener.onComplete();
            }
          }
          return true;
        }
        case 7:
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          ServiceClient.retryCount = data.readInt();
          return true;
        case 8: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          // Asks each filter in list order and stops at the first whose isActive returns true, so
          // later filters are not called. Cases 9 to 13 follow the same pattern with their own
          // check and arguments.
          while (iterator.hasNext() && !iterator.next().isActive()) {
          }
          return true;
        }
        case 9: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          String name = data.readString();
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          while (iterator.hasNext() && !iterator.next().isExcluded(name)) {
          }
          return true;
        }
        case 10: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          String name = data.readString();
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          while (iterator.hasNext() && !iterator.next().isHidden(name)) {
          }
          return true;
        }
        case 11: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          int first = data.readInt();
          int second = data.readInt();
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          while (iterator.hasNext() && !iterator.next().isUidAllowed(first, second)) {
          }
          return true;
        }
        case 12: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          while (iterator.hasNext() && !iterator.next().isEnabled()) {
          }
          return true;
        }
        case 13: {
          data.enforceInterface("rikka.storageisolation.IStorageIsolationApplication");
          String name = data.readString();
          Iterator<ServiceClient.PackageFilter> iterator = ServiceClient.packageFilters.iterator();
          while (iterator.hasNext() && !iterator.next().isRestricted(name)) {
          }
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
