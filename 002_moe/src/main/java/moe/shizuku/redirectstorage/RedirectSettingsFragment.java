/*
 * Settings screen for redirect options. It loads preferences_redirect, attaches listeners to four
 * preferences, and sets up the has_mnt_user_android switch from the service's answer.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.preference.SwitchPreference;

import java.util.Objects;

public class RedirectSettingsFragment extends BorderPreferenceFragment {
    public static final int DEFAULT_INDEX;
    public static final int INIT_FLAG = 0;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        this.addPreferencesFromResource(R.xml.preferences_redirect);
        this.findPreference("redirect_target").setOnPreferenceChangeListener(new KeyedFactory(11, this));
        this.findPreference("custom_mount_dirs_formula").setOnPreferenceClickListener(new MultiListener(3, this));
        this.findPreference("media_path").setOnPreferenceClickListener(new MultiCallback(6, this));
        this.findPreference("show_multi_user").setOnPreferenceChangeListener(new MultiActionListener(6, this));
        SwitchPreference preference = (SwitchPreference) this.findPreference("has_mnt_user_android");
        // Fails immediately if the loaded preferences have no has_mnt_user_android entry.
        Objects.requireNonNull(preference);
        ServiceClient client = ServiceClient.getInstance();
        // With no ServiceClient instance, the switch is disabled and gets no click listener.
        if (client == null) {
            preference.setEnabled(false);
        } else {
            try {
                String value;
                // A RemoteException is handed to ServiceClient.rethrowRemote; the throw null after
                // it marks that branch as never continuing.
                try {
                    value = client.service.resolvePath("has_mnt_user_android");
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                // The switch is checked only for the exact string true. Any other value, including
                // null, unchecks it.
                preference.setChecked("true".equals(value));
            } catch (Throwable e) {
            }

            // Any failure while reading leaves the switch's state as loaded, but the click
            // listener is still attached.
            preference.setOnPreferenceClickListener(new ServiceChangeListener(4, client));
        }
    }
}
