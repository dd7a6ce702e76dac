/*
 * Decides, for each observer class, whether lifecycle callbacks go through generated adapter
 * classes or through reflection, and caches the answer. getObserverKind is the entry point: it
 * checks adapterKindCache and otherwise calls resolveObserverCallbackType. For generated kinds,
 * the resolver records adapter constructors in adapterConstructorCache for later use with
 * createAdapter. Resolution recurses into the superclass and interfaces through getObserverKind,
 * so their results are cached as well. Both static HashMaps are unsynchronized and shared by every
 * caller.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.ClassesInfoCache;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class LifecycleObserverFactory {

    /**
     * Kind codes stored in adapterKindCache: 1 means callbacks are dispatched reflectively, and 2
     * means generated adapter constructors are available.
     */
    private static final int REFLECTIVE_CALLS = 1;
    private static final int GENERATED_CALLBACK = 2;

    /**
     * Maps an observer class to its resolved kind code; getObserverKind fills it lazily.
     */
    public static final HashMap adapterKindCache = new HashMap<Class, Integer>();
    /**
     * Maps each class of kind GENERATED_CALLBACK to the adapter constructors for it and its
     * lifecycle-aware supertypes; reflective classes get no entry.
     */
    public static final HashMap adapterConstructorCache = new HashMap<Class, List<Constructor<? extends GeneratedAdapter>>>();

    /**
     * A cache hit returns at once. A miss resolves the class and stores the kind, so each class is
     * resolved once.
     */
    public static int getObserverKind(Class<?> klass) {
        Integer callbackCache = (Integer) adapterKindCache.get(klass);

        if (callbackCache != null) {
            return callbackCache;
        }
        int type = resolveObserverCallbackType(klass);
        adapterKindCache.put(klass, type);
        return type;
    }

    /**
     * Passes the observer to the adapter's one-argument constructor; any reflective failure is
     * rethrown wrapped in an unchecked RuntimeException.
     */
    public static GeneratedAdapter createAdapter(Constructor<? extends GeneratedAdapter> constructor,
            Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private static int resolveObserverCallbackType(Class<?> klass) {
        String canonicalName = klass.getCanonicalName();
        // A class without a canonical name, such as an anonymous or local class, has no adapter
        // name to look up, so it falls back to reflection.
        if (canonicalName == null) {
            return REFLECTIVE_CALLS;
        }

        Constructor<? extends GeneratedAdapter> constructor = getLifecycleAdapterConstructor(klass);
        // An adapter for this exact class yields a one-constructor list and kind 2 and skips every
        // later check.
        if (constructor != null) {
            adapterConstructorCache.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(constructor));
            return GENERATED_CALLBACK;
        }

        // classes declaring annotated lifecycle methods are called reflectively
        ClassesInfoCache infoCache = ClassesInfoCache.sInstance;
        HashMap hasLifecycleMethods = infoCache.mHasLifecycleMethods;
        // A cached Boolean for this class skips the declared-methods scan; only a negative scan
        // result is stored here.
        Boolean cachedHasMethods = (Boolean) hasLifecycleMethods.get(klass);
        boolean hasMethods;
        if (cachedHasMethods == null) {
            Method[] declaredMethods;
            try {
                // getDeclaredMethods throws NoClassDefFoundError when a method signature uses a
                // class missing on this OS version; it is rethrown as IllegalArgumentException
                // with the cause attached.
                declaredMethods = klass.getDeclaredMethods();
            } catch (NoClassDefFoundError e) {
                throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                        e);
            }
            hasMethods = false;
            for (Method method : declaredMethods) {
                // One annotated method is enough: createInfo receives all declared methods and the
                // scan stops, and the class is then reflective.
                if (method.getAnnotation(OnLifecycleEvent.class) != null) {
                    infoCache.createInfo(klass, declaredMethods);
                    hasMethods = true;
                    break;
                }
            }
            if (!hasMethods) {
                hasLifecycleMethods.put(klass, Boolean.FALSE);
            }
        } else {
            hasMethods = cachedHasMethods;
        }
        if (hasMethods) {
            return REFLECTIVE_CALLS;
        }

        Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedAdapter>> ctors = null;
        // A lifecycle-aware superclass that is itself reflective makes this class reflective.
        // Otherwise its cached constructors are copied into a new list, so later additions leave
        // the superclass entry untouched.
        if (isLifecycleParent(superclass)) {
            if (getObserverKind(superclass) == REFLECTIVE_CALLS) {
                return REFLECTIVE_CALLS;
            }
            ctors = new ArrayList<Constructor<? extends GeneratedAdapter>>(
                    (Collection<? extends Constructor<? extends GeneratedAdapter>>) adapterConstructorCache.get(superclass));
        }

        // Each lifecycle-aware interface is handled the same way: a reflective one returns 1 at
        // once, and its constructors are appended after the superclass's, in interface order.
        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleParent(intrface)) {
                continue;
            }
            if (getObserverKind(intrface) == REFLECTIVE_CALLS) {
                return REFLECTIVE_CALLS;
            }
            if (ctors == null) {
                ctors = new ArrayList<Constructor<? extends GeneratedAdapter>>();
            }
            ctors.addAll((Collection<? extends Constructor<? extends GeneratedAdapter>>) adapterConstructorCache.get(intrface));
        }
        // If any lifecycle-aware supertype contributed, the combined list is cached and kind 2 is
        // returned. A class with no adapter and no such supertypes is reflective.
        if (ctors != null) {
            adapterConstructorCache.put(klass, ctors);
            return GENERATED_CALLBACK;
        }

        return REFLECTIVE_CALLS;
    }

    /**
     * Builds the adapter name from the class name relative to its package, then loads that class
     * by name. For nested class a.b.Outer.Inner, the relative name Outer.Inner becomes
     * a.b.Outer_Inner_LifecycleAdapter; a class in no package uses the bare name.
     */
    private static Constructor<? extends GeneratedAdapter> getLifecycleAdapterConstructor(Class<?> klass) {
        String name = klass.getCanonicalName();
        final Package aPackage = klass.getPackage();
        final String pkg = aPackage != null ? aPackage.getName() : "";
        final String adapterName = adapterName(pkg.isEmpty() ? name : name.substring(pkg.length() + 1));
        try {
            final String fullPackage = pkg.isEmpty() ? adapterName : pkg + "." + adapterName;
            @SuppressWarnings("unchecked") final Class<? extends GeneratedAdapter> aClass =
                    (Class<? extends GeneratedAdapter>) Class.forName(fullPackage);
            // The adapter constructor must take exactly the observer class; it is made accessible,
            // so createAdapter can call it even when it is not public.
            Constructor<? extends GeneratedAdapter> constructor = aClass.getDeclaredConstructor(klass);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (ClassNotFoundException e) {
            // A missing adapter class is the normal result meaning no adapter; an adapter class
            // without the expected constructor is an error.
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static String adapterName(String className) {
        // Dots become underscores, so Outer.Inner gives Outer_Inner_LifecycleAdapter.
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    private static boolean isLifecycleParent(Class<?> klass) {
        // Null is rejected because getSuperclass returns null for Object and for interfaces; only
        // subtypes of LifecycleObserverMarker count.
        return klass != null && LifecycleObserverMarker.class.isAssignableFrom(klass);
    }
}
