/*
 * Reacts to shared-preference changes in one of two modes picked by kind. In mode 0 it copies a
 * list-filter flag into the target FilterController's filters map and asks it to refresh the list.
 * In any other mode it treats the target as a RepoSettingsFragment and refills an emptied custom
 * repo branch.
 */
package moe.shizuku.redirectstorage;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Picks the mode and the runtime type of target: 0 means FilterController, anything else means
     * RepoSettingsFragment, so a mismatched pair fails the cast with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public PreferenceChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (kind) {
            case 0: {
                FilterController fc = (FilterController) target;
                // A null key carries no single preference to act on, so it is ignored before
                // key.hashCode() could throw.
                if (key == null) {
                    return;
                }
                // Switches on the key's hash, then checks equals in each case, so another key that
                // shares a hash does nothing.
                switch (key.hashCode()) {
                    case -2114428424: {
                        if (key.equals("list_filter_show_disabled")) {
                            // The flag is read from AppPrefs.getPreferences() rather than from
                            // prefs; a missing value counts as true here.
                            fc.filters.put(R.id.list_filter_show_disabled, AppPrefs.getPreferences().getBoolean("list_filter_show_disabled", true));
                            fc.invalidateList("filter");
                        }
                        break;
                    }
                    case 17451179: {
                        if (key.equals("list_filter_show_system")) {
                            fc.filters.put(R.id.list_filter_show_system, AppPrefs.getPreferences().getBoolean("list_filter_show_system", true));
                            fc.invalidateList("filter");
                        }
                        break;
                    }
                    case 303163030: {
                        if (key.equals("list_filter_hide_no_permission")) {
                            fc.filters.put(R.id.list_filter_hide_no_permission, AppPrefs.getPreferences().getBoolean("list_filter_hide_no_permission", true));
                            fc.invalidateList("filter");
                        }
                        break;
                    }
                    case 805634463: {
                        if (key.equals("list_filter_hide_verified")) {
                            // Unlike the other three filters, this one defaults to false when the
                            // preference is missing.
                            fc.filters.put(R.id.list_filter_hide_verified, AppPrefs.getPreferences().getBoolean("list_filter_hide_verified", false));
                            fc.invalidateList("filter");
                        }
                        break;
                    }
                }
                break;
            }
            // Reached for every kind other than 0.
            default: {
                RepoSettingsFragment f = (RepoSettingsFragment) target;
                if ("custom_repo_branch".equals(key)) {
                    String v = prefs.getString(key, null);
                    // Both null, when the key was removed, and "" count as empty.
                    if (TextUtils.isEmpty(v)) {
                        // An emptied branch falls back to the default branch
                        String branch = "v2";
                        // Writing the key fires this listener again if it is registered on the
                        // same preferences, but the new value is not empty, so the second call
                        // changes nothing.
                        prefs.edit().putString(key, branch).apply();
                        // Sets the preference widget's text and summary directly, so the screen
                        // shows the fallback without being reloaded.
                        f.branchEditPref.setText(branch);
                        f.branchEditPref.setSummary(branch);
                    }
                }
            }
        }
    }
}
