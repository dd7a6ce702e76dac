package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.IServiceManager;
import android.os.ServiceManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Replaces ServiceManager's cached IServiceManager with a dynamic proxy. Services that are added
 * or retrieved then pass through the replace hooks, which subclasses override.
 */
public class ServiceManagerHook implements InvocationHandler {

    public IServiceManager serviceManager;

    @SuppressLint("DiscouragedPrivateApi")
    public synchronized void install() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        if (serviceManager != null) return;
        Method getIServiceManagerMethod = ServiceManager.class.getDeclaredMethod("getIServiceManager");
        Field sServiceManagerField = ServiceManager.class.getDeclaredField("sServiceManager");
        getIServiceManagerMethod.setAccessible(true);
        sServiceManagerField.setAccessible(true);
        serviceManager = (IServiceManager) getIServiceManagerMethod.invoke(null);
        Object proxy = Proxy.newProxyInstance(ServiceManagerHook.class.getClassLoader(), new Class[]{IServiceManager.class}, this);
        sServiceManagerField.set(null, proxy);
    }

    /**
     * By default, binders pass through unchanged.
     */
    public IBinder replaceAddedService(String name, IBinder service) {
        return service;
    }

    public void onServiceAdded(String name, IBinder service) {
    }

    public IBinder replaceRetrievedService(String name, IBinder service) {
        return service;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "getService": {
                // Calls of an unexpected shape fall through to plain forwarding at the end.
                if (args.length < 1) {
                    break;
                }
                if (!(args[0] instanceof String)) {
                    break;
                }

                String name = (String) args[0];
                Object result = forward(method, args);
                // Non-binder results, including null, are returned without the hook.
                if (!(result instanceof IBinder)) {
                    return result;
                }

                return replaceRetrievedService(name, (IBinder) result);
            }
            case "addService": {
                if (args.length < 2) {
                    break;
                }
                if (!(args[0] instanceof String)) {
                    break;
                }
                if (!(args[1] instanceof IBinder)) {
                    break;
                }

                String name = (String) args[0];
                // The replacement is registered in place of the original. onServiceAdded sees it
                // only after registration returns.
                args[1] = replaceAddedService(name, (IBinder) args[1]);
                Object res = forward(method, args);

                onServiceAdded(name, (IBinder) args[1]);
                return res;
            }
            default:
                break;
        }

        return forward(method, args);
    }

    /**
     * Calls the real service manager; its own exception (RemoteException, SecurityException...)
     * reaches the caller as it is, not wrapped in InvocationTargetException.
     */
    private Object forward(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(serviceManager, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
