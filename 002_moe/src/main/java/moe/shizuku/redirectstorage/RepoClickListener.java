package moe.shizuku.redirectstorage;

import androidx.preference.Preference;

/**
 * Click listener of a settings item; kind 13: the custom repository item of RepoSettingsFragment,
 * which opens the owner/name dialog and shows the new repository once it closes.
 */
public final class RepoClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Object target;

    public RepoClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        RepoSettingsFragment fragment = (RepoSettingsFragment) target;
        RepoSettingsFragment.RepoEditDialog dialog = new RepoSettingsFragment.RepoEditDialog();
        dialog.dismissListener = new DismissListener(fragment);
        dialog.show(fragment.getChildFragmentManager(), "custom_repo");
        return true;
    }
}
