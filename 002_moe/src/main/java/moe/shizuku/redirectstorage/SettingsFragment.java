/*
 * Preference screen loaded from the settings XML. On API 30 and above the
 * kill-media-storage-on-start switch is hidden. Below that, the switch shows the service's
 * initialized flag, is disabled when no service is connected, and sends changes to a
 * HelpClickListener.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.preference.SwitchPreference;

public class SettingsFragment extends BorderPreferenceFragment {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings);

        // Assumes the settings XML defines this key as a SwitchPreference; otherwise the calls
        // below throw.
        SwitchPreference killOnStart = (SwitchPreference) findPreference("kill_media_storage_on_start");

        if (Build.VERSION.SDK_INT >= 30) {
            killOnStart.setVisible(false);
        } else {
            ServiceClient service = ServiceClient.getInstance();
            if (service == null) {
                killOnStart.setEnabled(false);
            } else {
                // Any failure in the query, remote or not, is swallowed, leaving the switch at its
                // default checked state.
                try {
                    boolean checked;
                    try {
                        checked = service.service.isInitialized();
                    } catch (RemoteException e) {
                        ServiceClient.rethrowRemote(e);
                        throw null;
                    }
                    killOnStart.setChecked(checked);
                } catch (Throwable ignored) {
                }
            }
            // The listener is attached even when service is null, and then receives null.
            killOnStart.setOnPreferenceChangeListener(new HelpClickListener(this, 4, service));
        }
    }
}
