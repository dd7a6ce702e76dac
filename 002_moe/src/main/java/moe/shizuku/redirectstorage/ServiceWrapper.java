/*
 * Wraps the client's IRedirectService so its file calls declare no checked RemoteException: each
 * call catches it and hands it to propagateRemoteError, which rethrows it unchecked.
 */
package moe.shizuku.redirectstorage;

import android.os.DeadObjectException;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.utils.ParcelData;

public final class ServiceWrapper {
    public final IRedirectService service;

    public ServiceWrapper(ServiceClient client) {
        this.service = client.service;
    }

    /**
     * Always throws. A DeadObjectException is replaced by a plain RemoteException with the message
     * "system dead?", any other RemoteException is rethrown as is, and sneakyThrow lets either
     * escape without a throws clause.
     */
    public static void propagateRemoteError(RemoteException remote) {
        try {
            if (remote instanceof DeadObjectException) {
                throw new RemoteException("system dead?");
            } else {
                throw remote;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** propagateRemoteError for callers that handle the RemoteException that it throws. */
    public static void rethrow(RemoteException remote) throws RemoteException {
        propagateRemoteError(remote);
    }

    public final ParcelFileDescriptor openFile(ServerFile file, String mode) {
        try {
            return service.openFile(file, mode);
        } catch (RemoteException e) {
            propagateRemoteError(e);
            // Never reached, since propagateRemoteError always throws; it only tells the compiler
            // that this branch does not return.
            throw null;
        }
    }

    public final List<ServerFile> listFiles(ServerFile dir, int options) {
        ParcelData<ServerFile> result;
        try {
            result = service.listFiles(dir, options);
        } catch (RemoteException e) {
            propagateRemoteError(e);
            throw null;
        }
        // A null ParcelData from the service gives a null list, not an empty one.
        if (result == null) {
            return null;
        } else {
            return result.items;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
