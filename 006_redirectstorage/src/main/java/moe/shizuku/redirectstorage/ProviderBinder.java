package moe.shizuku.redirectstorage;

import android.os.IBinder;

/**
 * A provider hook that also declares which transaction codes it takes over. Other codes stay
 * unhandled in transactNative.
 */
public interface ProviderBinder<T> extends IBinder {

    boolean isAllowedCode(int code);
}
