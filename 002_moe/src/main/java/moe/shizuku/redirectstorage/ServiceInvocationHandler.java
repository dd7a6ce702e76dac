package moe.shizuku.redirectstorage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands each call of the service interface on to the service, and what it throws on unchanged.
 */
public final class ServiceInvocationHandler implements InvocationHandler {

    public final IRedirectService service;

    public ServiceInvocationHandler(IRedirectService service) {
        this.service = service;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
