/*
 * Holds the process-wide state of the redirect hook and answers the private calls that
 * ActivityManagerHook passes in. handleTransact checks the activity manager interface token and
 * reads an action number. The matching case stores the service binder, hands it back, turns the
 * hook on, or edits the isolated uid set that VoldInterfaceHook consults. It returns true once it
 * has written a reply; false tells the caller to forward the parcel to the real activity manager.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.ArraySet;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public class RedirectServiceState {

    /**
     * Set by action 3; nothing here clears it.
     */
    public static boolean enabled;

    /**
     * Set by action 1 and cleared by ServiceDeathRecipient; PackageChangeReceiver reads it and
     * skips sending when it is null.
     */
    public static IBinder serviceBinder;

    /**
     * Uids whose remount calls VoldInterfaceHook drops. The synchronizedSet wrapper makes each
     * add, remove and contains call atomic across threads.
     */
    public static final Set<Integer> isolatedUids = Collections.synchronizedSet(new ArraySet<>());

    public boolean handleTransact(Parcel data, Parcel reply) {
        data.enforceInterface("android.app.IActivityManager");
        int action = data.readInt();
        String.format(Locale.ENGLISH, "sr from am: action=%d, callingUid=%d, callingPid=%d", action,
                Binder.getCallingUid(), Binder.getCallingPid());
        switch (action) {
            // receive the service binder
            case 1: {
                // Only root (uid 0) may set the binder. A null binder is not stored but still gets
                // a success reply. Linking ServiceDeathRecipient lets the field be cleared when
                // the service dies, and a RemoteException from linking, thrown when the binder is
                // already dead, is ignored.
                if (Binder.getCallingUid() == 0) {
                    IBinder serviceBinder = data.readStrongBinder();
                    String.format(Locale.ENGLISH, "sendBinder: %s", serviceBinder);
                    if (serviceBinder != null) {
                        RedirectServiceState.serviceBinder = serviceBinder;
                        try {
                            serviceBinder.linkToDeath(ServiceDeathRecipient.INSTANCE, 0);
                        } catch (RemoteException e) {}
                    }
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                break;
            }
            // return the saved service binder
            case 2: {
                // No uid check here; the reply holds null when no binder is stored.
                if (reply != null) {
                    reply.writeNoException();
                    String.format(Locale.ENGLISH, "saved binder is %s", serviceBinder);
                    reply.writeStrongBinder(serviceBinder);
                }
                return true;
            }
            // enable
            case 3: {
                // A non-root caller falls through to cases 4 and 5, whose own root checks also
                // fail, so the method ends by returning false.
                if (Binder.getCallingUid() == 0) {
                    enabled = true;
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // fall through
            }
            // add or remove a single isolated uid
            case 4: {
                if (Binder.getCallingUid() == 0) {
                    int uid = data.readInt();
                    boolean isolated = data.readByte() != 0;
                    // Only positive uids change the set; 0 or a negative value is ignored but
                    // still answered as success.
                    if (uid > 0) {
                        if (isolated) {
                            isolatedUids.add(uid);
                            String.format(Locale.ENGLISH, "add isolated uid %d", uid);
                        } else {
                            isolatedUids.remove(uid);
                            String.format(Locale.ENGLISH, "remove isolated uid %d", uid);
                        }
                    }
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // fall through
            }
            // add a list of isolated uids
            case 5: {
                if (Binder.getCallingUid() == 0) {
                    // Unlike action 4, list entries are added without the positive check, and a
                    // null array adds nothing.
                    int[] uids = data.createIntArray();
                    if (uids != null) {
                        for (int uid : uids) {
                            isolatedUids.add(uid);
                            String.format(Locale.ENGLISH, "add isolated uid %d", uid);
                        }
                    }
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
