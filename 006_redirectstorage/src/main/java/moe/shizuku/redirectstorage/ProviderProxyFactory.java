package moe.shizuku.redirectstorage;

import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.util.Set;
import java.util.function.Function;

/**
 * Builds the framework ContentProviderProxy around a binder by reflection. Any lookup or
 * construction failure is rethrown as RuntimeException.
 */
public final class ProviderProxyFactory implements Function<IBinder, Object> {

    public static final ProviderProxyFactory INSTANCE = new ProviderProxyFactory();

    @Override
    public final Object apply(IBinder t) {
        Set<Integer> codes = ContentProviderHook.transactCodes;
        try {
            Class<?> cIContentProviderProxy = Class.forName("android.content.ContentProviderProxy");
            Constructor<?> cConstructor = cIContentProviderProxy.getConstructor(IBinder.class);
            cConstructor.setAccessible(true);
            Object mNewProxy = cConstructor.newInstance(t);
            return mNewProxy;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
