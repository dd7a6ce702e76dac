/*
 * Hosts one settings screen chosen by the launching intent's action. The same action string picks
 * three things: the fragment created in onCreate, the action-bar title, and whether the exit menu
 * item is shown. getIntentAction turns a missing intent or action into an empty string, so every
 * switch falls through to the general settings defaults. The exit item appears only on the general
 * screen. It asks for confirmation, then disables the license state, clears its remote and
 * broadcasts an exit signal.
 */
package moe.shizuku.redirectstorage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar() may return null, so the up arrow and title are set only when a bar
        // exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getTitleRes());
        }

        // On recreation the fragment manager restores the fragment already shown, and replacing it
        // here would throw away that restored state.
        if (savedInstanceState == null) {
            getFragmentManagerCompat().beginTransaction()
                    .replace(android.R.id.content, createSettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        // Every dedicated sub-page hides the exit item. Any other action, including the empty
        // default, is the general page, which shows the item with a title formatted from the app
        // name.
        switch (getIntentAction()) {
            case "moe.shizuku.redirectstorage.settings.BEHAVIOR":
            case "moe.shizuku.redirectstorage.settings.USER_INTERFACE":
            case "moe.shizuku.redirectstorage.settings.ONLINE_RULES":
            case "moe.shizuku.redirectstorage.settings.ENHANCE_MODULE":
            case "moe.shizuku.redirectstorage.settings.DIRECT_SHARE_PREFERENCES":
            case "moe.shizuku.redirectstorage.settings.FEATURES":
            case "moe.shizuku.redirectstorage.settings.BACKUP_RESTORE":
                menu.findItem(R.id.action_exit).setVisible(false);
                break;
            default:
                menu.findItem(R.id.action_exit).setTitle(getString(R.string.action_exit, getString(R.string.app_name)));
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_exit) {
            return super.onOptionsItemSelected(item);
        } else {
            // A null instance means no license state is available, so only a toast appears and no
            // dialog opens. Returning true still marks the item as handled.
            LicenseState licenseState = LicenseState.getInstance();
            if (licenseState == null) {
                Toast.makeText(this, R.string.toast_unable_connect_server, Toast.LENGTH_SHORT).show();
                return true;
            }

            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialog_exit_title, getString(R.string.app_name)))
                    .setPositiveButton(android.R.string.ok, (di, i) -> {
                        // Any failure from setEnabled is swallowed, so clearing the remote and
                        // sending the exit broadcast still run after the user confirms.
                        try {
                            licenseState.setEnabled(false);
                        } catch (Throwable ignored) {

                        }
                        LicenseState.setRemote((RemoteService) null);

                        LocalBroadcaster
                                .getInstance(this)
                                .sendBroadcast(AppConstants.EXIT_BROADCAST);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
    }

    /**
     * A switch on a null String throws NullPointerException, so null is mapped to "". For example,
     * an intent with no action yields "", which matches no case label and selects the defaults.
     */
    private String getIntentAction() {
        Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action == null) {
            action = "";
        }
        return action;
    }

    /**
     * The case labels must stay in step with getTitleRes and onCreateOptionsMenu. An action added
     * here but not there gets the general title and a visible exit item.
     */
    private ArgumentFragment createSettingsFragment() {
        switch (getIntentAction()) {
            case "moe.shizuku.redirectstorage.settings.BEHAVIOR":
                return new BehaviorSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.USER_INTERFACE":
                return new UserInterfaceSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.ONLINE_RULES":
                return new OnlineRulesSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.ENHANCE_MODULE":
                return new EnhanceModuleSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.DIRECT_SHARE_PREFERENCES":
                return new DirectSharePreferencesSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.FEATURES":
                return new FeaturesSettingsFragment();
            case "moe.shizuku.redirectstorage.settings.BACKUP_RESTORE":
                return new BackupRestoreSettingsFragment();
            default:
                return new SettingsFragment();
        }
    }

    /**
     * Returns a string resource id, not text, because setTitle in onCreate resolves it.
     */
    private int getTitleRes() {
        switch (getIntentAction()) {
            case "moe.shizuku.redirectstorage.settings.BEHAVIOR":
                return R.string.settings_behavior;
            case "moe.shizuku.redirectstorage.settings.USER_INTERFACE":
                return R.string.settings_user_interface;
            case "moe.shizuku.redirectstorage.settings.ONLINE_RULES":
                return R.string.settings_online_rules;
            case "moe.shizuku.redirectstorage.settings.ENHANCE_MODULE":
                return R.string.enhance_module;
            case "moe.shizuku.redirectstorage.settings.DIRECT_SHARE_PREFERENCES":
                return R.string.settings_direct_share_preferences;
            case "moe.shizuku.redirectstorage.settings.FEATURES":
                return R.string.settings_features;
            case "moe.shizuku.redirectstorage.settings.BACKUP_RESTORE":
                return R.string.backup_restore;
            default:
                return R.string.settings;
        }
    }
}
