package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * Change listener of a module switch that the app may not change: every change is refused.
 */
public final class Request2 implements Preference.OnPreferenceChangeListener {

    public final int kind;

    public Request2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
