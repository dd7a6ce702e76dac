/*
 * Chooses MAIN_DISPATCHER once, when the class loads, based on the system property
 * kotlinx.coroutines.main.delay.
 */
package moe.shizuku.redirectstorage;

public final class MainDispatcherLoader2 {

    public static final MainDispatcher MAIN_DISPATCHER;

    static {
        int stage = DispatcherConfig.STAGE;
        String value = null;
        try {
            value = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // property not readable; treated as unset
        }
        MainDispatcher temp;
        // using the main dispatcher for delays is opt-in via the system property
        if (value != null ? !Boolean.parseBoolean(value) : true) {
            temp = DefaultDispatchers.INSTANCE;
        } else {
            DispatcherBase defaultDispatcher = DispatcherRegistry.DEFAULT;
            MainDispatcherFactory mainDispatcherFactory = MainDispatcherHolder.mainDispatcher;
            // With the property on, hintOnError runs first; the holder's factory is used only if
            // it is itself a MainDispatcher, and any other factory falls back to the default.
            mainDispatcherFactory.hintOnError();
            temp = !(mainDispatcherFactory instanceof MainDispatcher)
                ? DefaultDispatchers.INSTANCE
                : (MainDispatcher) mainDispatcherFactory;
        }

        MAIN_DISPATCHER = temp;
    }
}
