package moe.shizuku.redirectstorage;

import android.os.Bundle;

/**
 * The settings' first page: one entry for each page, opening it in SettingsActivity by its action.
 */
public final class RootSettingsFragment extends BorderPreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings_root);
    }
}
