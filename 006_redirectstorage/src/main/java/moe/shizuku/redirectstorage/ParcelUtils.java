/*
 * Supports reading raw Binder parcels: obtainParcel wraps a native pointer through a reflected
 * obtain(long), and readHeaderString skips SDK-dependent leading ints before reading a string.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Parcel;

import java.lang.reflect.Method;

public class ParcelUtils {

    /**
     * Bytes: 8, plus 8 from Q (else 4), plus 4 from R; so 12 below Q, 16 on Q, 20 from R on.
     */
    public static final int HEADER_SIZE;
    public static Method obtainMethod;

    // Header size depends on the SDK level
    static {
        int size = 4 * 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            size += 8;
        } else {
            size += 4;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            size += 4;
        }
        HEADER_SIZE = size;
    }

    /**
     * Zero yields null; the reflected method is looked up once and cached, and any reflection
     * failure is rethrown as RuntimeException.
     */
    public static Parcel obtainParcel(long nativePtr) {
        if (nativePtr == 0) {
            return null;
        }

        if (obtainMethod == null) {
            try {
                obtainMethod = Parcel.class.getDeclaredMethod("obtain", long.class);
                obtainMethod.setAccessible(true);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

        try {
            return (Parcel) obtainMethod.invoke(null, nativePtr);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Skips one int, one more from Q and another from R, then reads the string.
     */
    public static String readHeaderString(Parcel parcel) {
        parcel.readInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.readInt();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            parcel.readInt();
        }

        return parcel.readString();
    }
}
