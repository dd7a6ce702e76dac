/*
 * Sits in front of a storage daemon binder, sending hooked transactions to a VoldInterfaceHook and
 * passing everything else through. The static block reads the MOUNT_EXTERNAL_* constants of Zygote
 * by reflection into mountModeNames, which the vold hook uses to name remount modes in its log
 * lines.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.IBinder;
import android.os.IVold;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class StorageBinderProxy extends DelegatingBinder {

    public static final Map<Integer, String> mountModeNames = new LinkedHashMap<>();

    static {
        try {
            Class<?> cls = Class.forName("com.android.internal.os.Zygote");
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                // getInt(null) works only on static fields, so instance fields are skipped.
                if ((modifiers & Modifier.STATIC) == 0)
                    continue;

                String name = field.getName();
                switch (name) {
                    case "MOUNT_EXTERNAL_NONE":
                    case "MOUNT_EXTERNAL_DEFAULT":
                    case "MOUNT_EXTERNAL_READ":
                    case "MOUNT_EXTERNAL_WRITE":
                    case "MOUNT_EXTERNAL_LEGACY":
                    case "MOUNT_EXTERNAL_INSTALLER":
                    case "MOUNT_EXTERNAL_FULL":
                        int value = field.getInt(null);
                        mountModeNames.put(value, name);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {}

        for (Map.Entry<Integer, String> entry : mountModeNames.entrySet()) {
            String.format(Locale.ENGLISH, "%s is %d", entry.getValue(), entry.getKey());
        }
    }

    public final ProviderBinder<?> hook;

    /**
     * From P on, the delegate is viewed as IVold and wrapped. Before P, or when no interface is
     * produced, hook stays null and transact forwards every call.
     */
    public StorageBinderProxy(IBinder delegate) {
        super(delegate);
        ProviderBinder<?> hook = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IVold vold = IVold.Stub.asInterface(delegate);
            if (vold != null) {
                hook = new VoldInterfaceHook(vold);
            }
        }
        this.hook = hook;
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes the hook claims go to it and are reported as handled whatever its transact
        // returns; all other codes reach the real daemon.
        if (hook == null || !hook.isAllowedCode(code)) {
            return delegate.transact(code, data, reply, flags);
        } else {
            hook.transact(code, data, reply, flags);
            return true;
        }
    }
}
