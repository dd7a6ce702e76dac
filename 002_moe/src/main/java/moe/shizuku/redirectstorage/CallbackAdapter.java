package moe.shizuku.redirectstorage;

import kotlin.coroutines.Continuation;
import android.database.Cursor;

import java.io.File;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Implements several single-method interfaces. kind chooses the branch in apply and test, so an
 * instance only makes sense for the kind it was built with.
 */
public final class CallbackAdapter implements Transformer2, MetricsHolder.MetricsCallback, Supplier, Predicate2, Consumer2 {
    public final int kind;

    public CallbackAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            case 0:
                return ((Holder) o).get();
            case 1:
                return ((Continuation) o).value();
            case 2: {
                Cursor cursor = (Cursor) o;
                return cursor.getCount() > 0;
            }
            // Every kind other than 0, 1 and 2 treats the input as a File.
            default:
                return ((File) o).getAbsolutePath();
        }
    }

    @Override
    public final boolean test(Object infoObj) {
        switch (this.kind) {
            case 4: {
                ObserverInfo info = (ObserverInfo) infoObj;
                return info.addToDownloads;
            }
            // Every kind except 4 treats the input as a ServerFile.
            default:
                return ((ServerFile) infoObj).isDirectory();
        }
    }

    @Override
    public final Object get() {
        return DefaultProvider.create();
    }
}
