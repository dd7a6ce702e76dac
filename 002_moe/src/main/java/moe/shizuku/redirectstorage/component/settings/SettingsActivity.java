/*
 * Opens one settings screen chosen by the launching intent's action: onCreate maps the action to a
 * preference fragment and adds it to content_rl, while getTitleResId maps the same action to the
 * action-bar title. A missing or unknown action gives the root settings fragment and the default
 * title. That default title also tells onOptionsItemSelected to leave the up press to the
 * superclass instead of going back. applyTheme layers an extra style over the shared app theme.
 */
package moe.shizuku.redirectstorage.component.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.BorderPreferenceFragment;
import moe.shizuku.redirectstorage.EnhancedModeFragment;
import moe.shizuku.redirectstorage.MoreSettingsFragment;
import moe.shizuku.redirectstorage.ModuleSettingsFragment;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RedirectSettingsFragment;
import moe.shizuku.redirectstorage.RepoSettingsFragment;
import moe.shizuku.redirectstorage.RootSettingsFragment;
import moe.shizuku.redirectstorage.SettingsFragment;
import moe.shizuku.redirectstorage.ThemeUtils;
import moe.shizuku.redirectstorage.UserInterfaceSettingsFragment;

public final class SettingsActivity extends BaseLayoutItem {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleResId());
        }

        // Runs only when savedInstanceState is null, since a restored manager brings back the
        // earlier fragment on its own.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A null intent or action becomes an empty string because a switch on a null String
            // throws NullPointerException; the empty string then takes the default branch.
            String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                action = "";
            }

            BorderPreferenceFragment fragment;
            // These seven action strings must match the ones in getTitleResId; a screen added to
            // only one switch would open under the root title, which also turns off the up
            // handling.
            switch (action) {
                case "moe.shizuku.redirectstorage.settings.START_UP":
                    fragment = new SettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.MODULE":
                    fragment = new ModuleSettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.BEHAVIOR":
                    fragment = new RedirectSettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.USER_INTERFACE":
                    fragment = new UserInterfaceSettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.MORE":
                    fragment = new MoreSettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.ONLINE_RULES":
                    fragment = new RepoSettingsFragment();
                    break;
                case "moe.shizuku.redirectstorage.settings.WORK_MODE":
                    fragment = new EnhancedModeFragment();
                    break;
                default:
                    fragment = new RootSettingsFragment();
                    break;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_rl, fragment);
            // Limit the fragment's max lifecycle; it must belong to this transaction's manager
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            transaction.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu resource for every settings screen and returns true so the menu
        // is shown.
        getMenuInflater().inflate(2131623957, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Compares against the default-branch title id: the MORE action, for example, returns
            // a different id, so up calls onBackPressed; with no action the default id comes back
            // and the press falls through to super.
            if (getTitleResId() != 2131821406) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the intent again on each call instead of caching the result, with the same
     * null-to-empty handling as onCreate; only the MODULE case uses a named resource.
     */
    public final int getTitleResId() {
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            action = "";
        }
        switch (action) {
            case "moe.shizuku.redirectstorage.settings.START_UP":
                return 2131821485;
            case "moe.shizuku.redirectstorage.settings.MODULE":
                return R.string.settings_module;
            case "moe.shizuku.redirectstorage.settings.BEHAVIOR":
                return 2131821411;
            case "moe.shizuku.redirectstorage.settings.USER_INTERFACE":
                return 2131821490;
            case "moe.shizuku.redirectstorage.settings.MORE":
                return 2131821469;
            case "moe.shizuku.redirectstorage.settings.ONLINE_RULES":
                return 2131821474;
            case "moe.shizuku.redirectstorage.settings.WORK_MODE":
                return 2131821024;
            default:
                return 2131821406;
        }
    }

    @Override
    public final void applyTheme(Resources.Theme theme) {
        // Applies the shared app theme first, then the extra style with force set to true, so its
        // attributes replace any that ThemeUtils already set.
        ThemeUtils.applyTheme(this, theme);
        theme.applyStyle(2131886955, true);
    }

}
