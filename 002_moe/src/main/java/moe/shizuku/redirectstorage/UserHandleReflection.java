/*
 * Holds a static UserHandle constructor field, null until assigned, and a shared lock object.
 */
package moe.shizuku.redirectstorage;

import android.os.UserHandle;

import java.lang.reflect.Constructor;

public final class UserHandleReflection {

    public static Constructor<UserHandle> userHandleConstructor;
    public static final Object lock = new Object();
}
