package moe.shizuku.redirectstorage;


import java.io.File;

import io.reactivex.functions.Predicate;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Implements two single-method interfaces. kind chooses the branch in test, so an
 * instance only makes sense for the kind it was built with.
 */
public final class CallbackAdapter implements Transformer2, Predicate {
    public final int kind;

    public CallbackAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object o) {
        // Every kind treats the input as a File.
        return ((File) o).getAbsolutePath();
    }

    @Override
    public final boolean test(Object infoObj) {
        switch (this.kind) {
            case 4: {
                ObserverInfo info = (ObserverInfo) infoObj;
                return info.showNotification;
            }
            // Every kind except 4 treats the input as a ServerFile.
            default:
                return ((ServerFile) infoObj).isDirectory();
        }
    }
}
