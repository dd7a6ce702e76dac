package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.preference.SwitchPreference;

public class SettingsFragment extends BasePreferenceFragment {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void q0(Bundle savedInstanceState, String rootKey) {
        super.q0(savedInstanceState, rootKey);
        p0(R.xml.settings);

        SwitchPreference killOnStart = (SwitchPreference) 摸鱼儿("kill_media_storage_on_start");

        // From API 30 the service is not queried and no click listener is attached.
        if (Build.VERSION.SDK_INT >= 30) {
            killOnStart.右舷鱼雷接近(false);
        } else {
            ServiceClient service = ServiceClient.getInstance();
            if (service == null) {
                killOnStart.没收尾巴球(false);
            } else {
                try {
                    boolean checked;
                    try {
                        checked = service.service.isInitialized();
                    } catch (RemoteException e) {
                        ServiceClient.rethrowRemote(e);
                        throw null;
                    }
                    killOnStart.点燃尾巴(checked);
                } catch (Throwable ignored) {
                }
            }
            // Attached even when service is null, so the listener must accept a null service.
            killOnStart.嗡嗡嗡 = new HelpClickListener(this, 4, service);
        }
    }
}
