/*
 * Builds the extra settings screen: crash-report controls, a privacy-policy link and a switch that
 * turns the DownloadsProvider component on or off. Both crash-report preferences start disabled.
 * They are enabled only when App Center returns a non-null install id and the permanent-disabled
 * flag is not set. That id is kept in latestToken and handed to CrashReportToggleCoroutine once
 * the user confirms deletion.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import moe.shizuku.redirectstorage.provider.DownloadsProvider

class MoreSettingsFragment : BorderPreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.settings_more)
        val prefs = DeviceIdProvider.getPrefs()
        val disabled = prefs.getBoolean("appcenter_permanent_disabled", false)
        val deleteData = findPreference<Preference>("request_to_delete_data")!!
        val crashReport = findPreference<SwitchPreference>("enable_crash_report")!!
        // Starting disabled means the delete dialog can open only after the install-id callback
        // has enabled it and stored a token.
        deleteData.isEnabled = false
        crashReport.isEnabled = false
        // Written by the install-id callback and read when the dialog's OK button is pressed. It
        // stays null while the flag is set or the id is null.
        var latestToken: String? = null
        if (!disabled) {
            // The install id is null while App Center is not started, which keeps both
            // preferences disabled.
            AppCenter.getInstallId().thenAccept {
                if (it == null) {
                    deleteData.isEnabled = false
                    crashReport.isEnabled = false
                } else {
                    deleteData.isEnabled = true
                    crashReport.isEnabled = true
                    latestToken = it.toString()
                }
            }
        }
        deleteData.setOnPreferenceClickListener {
            MaterialAlertDialogBuilder(
                    it.context
            ).setTitle(R.string.request_to_delete_title).setMessage(R.string.request_to_delete_message).setPositiveButton(
                    R.string.ok
            ) { dialog, _ ->
                val scope: CoroutineScope = MainScope()
                // Read on the main thread before the switch to IO. The non-null assertion below
                // relies on the preference being enabled only together with a stored token.
                val token = latestToken
                // IO dispatcher for the network call. CrashReportToggleCoroutine switches back to
                // Main itself before touching the preferences.
                scope.launch(Dispatchers.IO) {
                    CrashReportToggleCoroutine(
                            token!!, it, crashReport
                    ).run()
                }
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }.show()
            true
        }
        findPreference<Preference>("privacy_policy")!!.setOnPreferenceClickListener {
            context?.startActivity(
                Intent(it.context, PrivacyPolicyActivity::class.java)
            )
            true
        }
        val mShowFilesFromRedirectedStorage =
                findPreference<SwitchPreference>("show_files_from_redirected_storage")!!
        val context: Context = requireContext()
        // The switch is checked unless the state is one of the three disabled values, so
        // COMPONENT_ENABLED_STATE_DEFAULT shows as checked.
        mShowFilesFromRedirectedStorage.isChecked = !intArrayOf(
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        ).contains(
                try {
                    context.packageManager.getComponentEnabledSetting(
                            DownloadsProvider.COMPONENT_NAME
                    )
                } catch (ignored: Exception) { // an unreadable state counts as disabled
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                }
        )
        mShowFilesFromRedirectedStorage.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue: Any? ->
                    val shown = newValue as Boolean
                    // DONT_KILL_APP keeps this app's process running while the provider component
                    // changes state.
                    requireContext().packageManager.setComponentEnabledSetting(
                            DownloadsProvider.COMPONENT_NAME, if (shown) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
                    )
                    // Returning true lets the switch store and show the new value.
                    true
                }
        // The listener receives the crash-report switch so crash events can refer to it.
        Crashes.setListener(CrashReportListener(crashReport))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
