package moe.shizuku.redirectstorage;

import android.widget.Toast;

import androidx.preference.Preference;

import java.util.Objects;

/**
 * Change listener of the file monitor switch: turns the service's file monitor on or off. A
 * failure is reported and shown, and the switch keeps its state.
 */
public final class PreferenceChangeCallbacks implements Preference.OnPreferenceChangeListener {

    public final int kind;
    public final Object target;

    public PreferenceChangeCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ModuleSettingsFragment fragment = (ModuleSettingsFragment) target;
        try {
            fragment.moduleInfo.service.setMonitorEnabled((Boolean) newValue);
            return true;
        } catch (Throwable t) {
            ErrorReporter.report(t);
            Toast.makeText(fragment.requireContext(), fragment.getString(2131821564, Objects.toString(t, "unknown")),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
