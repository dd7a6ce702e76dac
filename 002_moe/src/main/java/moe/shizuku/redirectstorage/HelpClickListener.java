package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * The start-up settings' change listener (kind 4): the kill-media-storage-on-start switch is sent
 * to the service; without a service, or when it fails, the switch keeps its value.
 */
public final class HelpClickListener implements Preference.OnPreferenceChangeListener {

    public final Object owner;
    public final int kind;
    public final Object target;

    public HelpClickListener(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ServiceClient service = (ServiceClient) target;
        if (service == null) {
            return false;
        }
        try {
            service.service.setAutoStart((Boolean) newValue);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
