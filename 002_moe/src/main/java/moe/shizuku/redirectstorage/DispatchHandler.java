package moe.shizuku.redirectstorage;

import androidx.preference.Preference;
import androidx.lifecycle.Observer;

/**
 * Observers of several screens; kind picks the branch and what target is.
 */
public final class DispatchHandler implements Observer<Object>, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // a module switch whose value the module store keeps
        return true;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default: {
                // the licence changed: the home menu shows or hides its unlock entry again
                MainActivity2 activity = (MainActivity2) target;
                if (activity.overflowMenu != null) {
                    activity.onPrepareOptionsMenu(activity.overflowMenu.getMenu());
                }
                break;
            }
        }
    }
}
