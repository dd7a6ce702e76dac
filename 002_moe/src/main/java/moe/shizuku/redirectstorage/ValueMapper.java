package moe.shizuku.redirectstorage;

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
public final class ValueMapper implements Transformer2, Mapper, Preference.OnPreferenceChangeListener {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        // Kinds 4, 5 and 6 have their own branches. Any other value wraps the input as a list.
        // (Kinds 1 and 3 of the first build read datatransport's event store, which nothing of
        // the app reaches.)
        switch (this.kind) {
            default:
                return Observable.fromIterable((List) input);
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
