package moe.shizuku.redirectstorage;

import android.database.sqlite.SQLiteDatabase;

import androidx.preference.Preference;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Each instance performs one fixed conversion, chosen by kind when it is constructed, and serves
 * several callback interfaces.
 */
public final class ValueMapper implements Transformer2, MetricsHolder.MetricsCallback, Mapper, Preference.OnPreferenceChangeListener, Consumer2 {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createDefault() {
        return DefaultProvider.get();
    }

    @Override
    public final Object apply(Object input) {
        // Kinds 1, 3, 4, 5 and 6 have their own branches. Any other value, including 0 and 2,
        // wraps the input as a list.
        switch (this.kind) {
            default:
                return Observable.fromIterable((List) input);
            case 1:
                Holder holder = (Holder) input;
                return holder.get();
            case 3:
                SQLiteDatabase database = (SQLiteDatabase) input;
                // Returns each transport context that at least one event refers to, once each
                // because of distinct.
                return (List) MetricsHolder.mapCursor(
                        database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]),
                        new ResultMapper(3));
            case 4:
                List list = (List) input;
                // A null list is rejected here rather than wrapped.
                if (list == null) {
                    throw new NullPointerException("source is null");
                }
                return Collections.unmodifiableList(new ArrayList(list));
            case 5:
                return new File((String) input);
            case 6:
                ServerFile file = (ServerFile) input;
                return file.getRelativePath();
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        int value = RepoSettingsFragment.DEFAULT_INT;
        if (((Boolean) serializable).booleanValue()) {
            AppPrefs.setOnlineRulesApproved(1);
        } else {
            AppPrefs.setOnlineRulesApproved(-1);
        }
        return true;
    }
}
