/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) once by reflection, when
 * the class loads. If the lookup throws, the field stays null, so callers must check it before
 * invoking it.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class CancelPolicyHolder {

    public static final Method removeOnCancelPolicyMethod;

    static {
        Method removeOnCancelPolicyMethod1 = null;
        try {
            removeOnCancelPolicyMethod1
                    = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable ignored) {
        }

        removeOnCancelPolicyMethod = removeOnCancelPolicyMethod1;
    }
}
