package moe.shizuku.redirectstorage;

import android.os.Handler;

public final class MainHandlerHolder {

    /**
     * The main-looper Handler is built on first access and reused after that.
     */
    public static final LazyProperty mainHandlerLazy = AbiUtils.lazy(MainHandlerFactory.INSTANCE);

    public static Handler getMainHandler() {
        return (Handler) mainHandlerLazy.getValue();
    } // getMainHandler
} // MainHandlerHolder
