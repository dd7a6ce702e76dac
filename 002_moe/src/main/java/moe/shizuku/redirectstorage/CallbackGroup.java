package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * Change listener of a module switch whose value the module store keeps: every change is taken.
 */
public final class CallbackGroup implements Preference.OnPreferenceChangeListener {

    public final int kind;
    public final Object target;

    public CallbackGroup(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
