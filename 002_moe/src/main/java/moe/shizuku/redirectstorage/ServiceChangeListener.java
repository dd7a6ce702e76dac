package moe.shizuku.redirectstorage;

import android.os.RemoteException;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

/**
 * Click listener of a switch that stands for one of the service's own settings (kind 4:
 * has_mnt_user_android): the new state is written to the service under the preference's key.
 */
public final class ServiceChangeListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final ServiceClient client;

    public ServiceChangeListener(int kind, ServiceClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean checked = ((TwoStatePreference) preference).isChecked();
        try {
            client.service.addAlias(preference.getKey(), String.valueOf(checked));
        } catch (RemoteException e) {
            ServiceClient.rethrowRemote(e);
        }
        return true;
    }
}
