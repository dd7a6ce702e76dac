package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Build;

/**
 * The processor architecture the app runs as.
 */
public final class AbiUtils {

    /** The ABI of the app's native code (e.g. "arm64-v8a"): the device's first one. */
    public static String getPrimaryAbi(Context context) {
        String abi = context.getApplicationInfo().primaryCpuAbi;
        return abi != null ? abi : Build.SUPPORTED_ABIS[0];
    }
}
