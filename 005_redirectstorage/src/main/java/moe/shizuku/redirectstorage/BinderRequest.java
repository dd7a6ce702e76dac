/*
 * Command-line entry point that finds the "storage_redirect" system service and asks it for a
 * binder, passing an optional debug mode taken from the first argument. The process exits with
 * status 1 if the service cannot be turned into an IService.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

public class BinderRequest {

    public static void main(String[] args) {
        int debugMode = 0;
        if (args.length > 0) {
            // A non-numeric first argument throws NumberFormatException here; with no arguments
            // the mode stays 0.
            debugMode = Integer.parseInt(args[0]);
        }

        IBinder binder = ServiceManager.getService("storage_redirect");
        IService service = ServiceStub.asInterface(binder);
        if (service == null)
            System.exit(1);
        try {
            service.requestBinder(debugMode);
        } catch (RemoteException e) {
            e.printStackTrace();
            e.printStackTrace(System.err);
        }
    }
}
