package moe.shizuku.redirectstorage;

import android.os.IVold;
import android.os.RemoteException;
import android.util.Log;

import java.util.Locale;
import java.util.Set;

public class VoldInterfaceHook extends IVold.Stub implements ProviderBinder<IVold> {

    public static final Set<Integer> transactCodes =
            BinderCodes.collectTransactCodes(IVold.Stub.class, VoldInterfaceHook.class);

    public final IVold vold;

    public VoldInterfaceHook(IVold vold) {
        this.vold = vold;
    }

    @Override
    public boolean isAllowedCode(int code) {
        return transactCodes.contains(code);
    }

    @HookedMethod
    @Override
    public void remountUid(int uid, int remountMode) throws RemoteException {
        String remountModeName = StorageBinderProxy.mountModeNames.get(remountMode);
        if (remountModeName == null) {
            remountModeName = String.format(Locale.ENGLISH, "unknown (%d)", remountMode);
        }
        Log.v("SRHook", String.format(Locale.ENGLISH, "remountUid: uid=%d, remountMode=%s",
                uid, remountModeName));

        boolean isolationEnabled;
        if (RedirectServiceState.isolatedUids.contains(uid)) {
            isolationEnabled = true;
            Log.i("SRHook", String.format(Locale.ENGLISH,
                    "remountUid: isolation is enabled for uid %d, skip", uid));
        } else {
            isolationEnabled = false;
            Log.v("SRHook", String.format(Locale.ENGLISH,
                    "remountUid: isolation is not enabled for uid %d", uid));
        }

        if (!isolationEnabled) {
            vold.remountUid(uid, remountMode);
        }
    }

}
