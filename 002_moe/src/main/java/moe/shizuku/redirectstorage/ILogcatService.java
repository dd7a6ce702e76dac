package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The binder of LogcatService, bound from the app's own process. */
public interface ILogcatService extends IInterface {

    void registerCallback(LogcatCallback callback);

    void unregisterCallback(LogcatCallback callback);

    boolean isRunning();

    /** The index in the service's lines from which the next batch is sent. */
    void setPosition(int index);

    abstract class ILogcatServiceStub extends Binder implements ILogcatService {

        public ILogcatServiceStub() {
            attachInterface(this, "moe.shizuku.redirectstorage.ILogcatService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
