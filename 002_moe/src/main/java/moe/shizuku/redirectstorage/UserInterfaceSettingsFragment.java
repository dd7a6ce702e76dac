package moe.shizuku.redirectstorage;

import android.os.Bundle;


/**
 * The appearance settings: night mode, and the black theme that applies in night mode.
 */
public final class UserInterfaceSettingsFragment extends BorderPreferenceFragment {

    public static final int INIT_FLAG = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.settings_user_interface);
        findPreference("night_mode").setOnPreferenceChangeListener(new MultiListener(0, this));
        findPreference("black_night_theme").setOnPreferenceChangeListener(new MultiCallback(8, this));
    }
}
