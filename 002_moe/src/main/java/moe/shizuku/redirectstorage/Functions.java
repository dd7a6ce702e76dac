/*
 * One class implementing several callback interfaces. accept prints a Throwable's stack trace
 * whatever switchId holds. apply advances a Cursor. test keeps only non-directory ServerFile
 * entries. get reports whether the manufacturer is Samsung, ignoring case. onPreferenceChange
 * always rejects the change.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;
import android.os.Build;

import androidx.preference.Preference;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class Functions implements Function, Preference.OnPreferenceChangeListener, Predicate, Consumer {

    public final int switchId;

    public Functions(int switchId) {
        this.switchId = switchId;
    }

    @Override
    public final void accept(Object handle) {
        switch (switchId) {
            default:
                Throwable throwable = (Throwable) handle;
                throwable.printStackTrace();
                return;
        }
    }

    @Override
    public final Object apply(Object handle) {
        Cursor cursor = ((Cursor) handle);
        // moveToNext gives false once past the last row, so the boxed Boolean tells the caller
        // whether another row was read.
        return cursor.moveToNext();
    }

    @Override
    public final boolean test(Object handle) {
        ServerFile info = (ServerFile) handle;
        List<String> list = FileUtils2.DOCUMENT_EXTENSIONS;
        return !info.isDirectory();
    }

    public final Object get() {
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung");
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        int j = ModuleSettingsFragment.DEFAULT_FLAG;
        // Returning false tells the Preference not to store the new value.
        return false;
    }

}
