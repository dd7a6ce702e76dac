package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * Change listener of a module switch that the app may not change: every change is refused.
 */
public final class CurveMath implements Preference.OnPreferenceChangeListener {

    public final int kind;

    public CurveMath(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

}
