package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * Change listener of a settings switch; kind 6: the custom repository switch of
 * RepoSettingsFragment, which enables the repository and branch items with it.
 */
public final class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public SwitchChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        RepoSettingsFragment fragment = (RepoSettingsFragment) target;
        boolean enabled = (Boolean) newValue;
        fragment.repoSetPref.setEnabled(enabled);
        fragment.branchPref.setEnabled(enabled);
        return true;
    }
}
