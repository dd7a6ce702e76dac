package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

/**
 * The transaction codes of a hook's @HookedMethod methods, read from the constants of the binder
 * interface: an AIDL stub's TRANSACTION_name (IVold.Stub.TRANSACTION_remountUid) or an interface's
 * NAME_TRANSACTION (IContentProvider.BULK_INSERT_TRANSACTION). A method without a constant is left
 * out, so its calls are not taken over.
 */
public class BinderCodes {

    public final Function<IBinder, Object> proxyFactory;

    public BinderCodes(Function<IBinder, Object> proxyFactory) {
        this.proxyFactory = proxyFactory;
    }

    /**
     * The interface is the one of that simple name among those of a proxy the factory builds.
     */
    public Set<Integer> collectTransactCodesByName(Class<?> hook, String interfaceName) throws ClassNotFoundException {
        for (Class<?> cls = proxyFactory.apply(new Binder()).getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Class<?> itf : cls.getInterfaces()) {
                if (itf.getSimpleName().equals(interfaceName)) {
                    return collectTransactCodes(itf, hook);
                }
            }
        }
        throw new ClassNotFoundException(interfaceName);
    }

    public static Set<Integer> collectTransactCodes(Class<?> stub, Class<?> hook) {
        Set<Integer> codes = new HashSet<>();
        for (Method method : hook.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(HookedMethod.class)) {
                continue;
            }
            String name = method.getName();
            String constant = name.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.ENGLISH) + "_TRANSACTION";
            for (String fieldName : new String[]{"TRANSACTION_" + name, constant}) {
                try {
                    Field field;
                    try {
                        field = stub.getField(fieldName);
                    } catch (NoSuchFieldException e) {
                        field = stub.getDeclaredField(fieldName);
                    }
                    field.setAccessible(true);
                    codes.add(field.getInt(null));
                    break;
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return codes;
    }
}
