/*
 * Shows the enhance module screen only when the module is licensed at level 12 or higher and a
 * purchase exists. In every other case it shows a dialog that cannot be cancelled and says file
 * monitoring is unavailable. The dialog's neutral button leads to payment when the module is
 * installed but not paid for, and to the module settings otherwise. Every button in the dialog
 * finishes this activity.
 */
package moe.shizuku.redirectstorage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class FileMonitorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch with the FILE_MONITOR action shows no up arrow; any other launch shows one.
        if (!"moe.shizuku.redirectstorage.action.FILE_MONITOR".equals(getIntent().getAction()) &&
                getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        boolean hasInstalledModule = false;
        int level = -1;
        // Any exception from reading the license leaves false and -1, which leads to the dialog
        // branch.
        try {
            LicenseState licenseStatus = LicenseState.getInstance();
            hasInstalledModule = licenseStatus.isLicensed();
            level = licenseStatus.getLevel();
        } catch (Exception ignored) {
        }

        // For example, a licensed module at level 11 with a purchase fails this check and reaches
        // the dialog, where the neutral button opens settings because the user has already paid.
        if (hasInstalledModule &&
                level >= 12 &&
                PurchaseHelper.isPurchased(this)) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, EnhanceModuleFragment.newInstance(getIntent())).commit();
        } else {
            int neutralText;
            DialogInterface.OnClickListener neutralListener;
            if (hasInstalledModule && !PurchaseHelper.isPurchased(this)) {
                neutralText = R.string.unlock_title;
                neutralListener = this::openPayment;
            } else {
                neutralText = R.string.enhance_module_settings;
                neutralListener = this::openSettings;
            }
            // Because the dialog cannot be cancelled, the user must press a button, and each
            // button finishes the activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_file_monitor_not_available_title)
                    .setMessage(TextFormatter.format(getString(R.string.dialog_file_monitor_not_available_message)))
                    .setPositiveButton(android.R.string.ok, this::exitActivity)
                    .setNeutralButton(neutralText, neutralListener)
                    .setCancelable(false)
                    .show();
        }
    }

    private void openSettings(DialogInterface dialogInterface, int which) {
        startActivity(new Intent(this, SettingsActivity.class)
                .setAction("moe.shizuku.redirectstorage.settings.ENHANCE_MODULE"));
        finish();
    }

    private void openPayment(DialogInterface dialogInterface, int which) {
        startActivity(new Intent(this, PaymentActivity.class));
        finish();
    }

    private void exitActivity(DialogInterface dialogInterface, int which) {
        finish();
    }
}
