package moe.shizuku.redirectstorage;

import android.content.SharedPreferences;

/** Shows the home screen again when a stored licence value changes. */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final HomeFragment fragment;

    public PrefsChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        Resource2 resource = fragment.getModel().loadState.getValue();
        if (resource != null && resource.status == 1 && fragment.getContext() != null) {
            fragment.getAdapter().render(fragment.requireContext(), resource);
        }
    }
}
