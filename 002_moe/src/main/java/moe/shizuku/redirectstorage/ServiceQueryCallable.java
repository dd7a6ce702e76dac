/*
 * Defers a call to g on the owner's 袖子展开 field, passing the package name from its 没收门 field plus
 * the stored packageType and extra. It returns g's result, and any RemoteException propagates to
 * whoever runs it.
 */
package moe.shizuku.redirectstorage;

import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class ServiceQueryCallable implements Callable {
    public final com.android.billingclient.api.a owner;
    public final String packageType;
    public final String extra;

    @Override
    public final Object call() throws RemoteException {
        com.android.billingclient.api.a client = this.owner;
        return client.袖子展开.g(client.没收门.getPackageName(), this.packageType, this.extra);
    }

    public ServiceQueryCallable(com.android.billingclient.api.a owner, String packageType, String extra) {
        this.owner = owner;
        this.packageType = packageType;
        this.extra = extra;
    }
}
