/*
 * Builds the module settings screen: preferences from R.xml.module are stored through a
 * ModulePreferenceStore. Eight switches are fetched by key, and their checked and enabled states
 * come from the service version and ServiceClient.enabledFlags. Listeners on module_stop,
 * module_early_start and module_block_remount are attached first. The activation dialog and the
 * remaining listeners are reached only after the service state was read without an exception. A
 * version above 0 counts as active, and the switches are enabled from that flag.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.SwitchPreference;

import java.util.Objects;

public class ModuleSettingsFragment extends BorderPreferenceFragment {

    public static final int INIT_FLAG = 0;

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public ServiceClient moduleInfo;

    public ModuleSettingsFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        getPreferenceManager().setPreferenceDataStore(new ModulePreferenceStore());

        addPreferencesFromResource(R.xml.module);

        // requireNonNull makes a key missing from R.xml.module fail here with a
        // NullPointerException.
        SwitchPreference moduleStop = (SwitchPreference) findPreference("module_stop");
        Objects.requireNonNull(moduleStop);
        SwitchPreference earlyStart = (SwitchPreference) findPreference("module_early_start");
        Objects.requireNonNull(earlyStart);
        SwitchPreference fileMonitor = (SwitchPreference) findPreference("module_file_monitor");
        Objects.requireNonNull(fileMonitor);
        SwitchPreference fixRename = (SwitchPreference) findPreference("module_fix_rename");
        Objects.requireNonNull(fixRename);
        SwitchPreference fixInteraction = (SwitchPreference) findPreference("module_fix_interaction");
        Objects.requireNonNull(fixInteraction);
        SwitchPreference blockRemount = (SwitchPreference) findPreference("module_block_remount");
        Objects.requireNonNull(blockRemount);
        SwitchPreference disableExportNotification =
                        (SwitchPreference) findPreference("module_disable_export_notification");
        Objects.requireNonNull(disableExportNotification);
        SwitchPreference newAppNotification =
                        (SwitchPreference) findPreference("new_app_notification");
        Objects.requireNonNull(newAppNotification);

        moduleStop.setOnPreferenceChangeListener(new CurveMath(3));
        earlyStart.setOnPreferenceChangeListener(new Functions(4));
        blockRemount.setOnPreferenceChangeListener(new CurveMath(5));

        // On Android 10 (Q) and later, fixRename is hidden and never gets state or a listener.
        boolean beforeQ =  Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        boolean active = false;
        if (!beforeQ) {
            fixRename.setVisible(false);
        }

        // Failures from getInstance are swallowed; with no client the switches keep their XML
        // defaults, only the three listeners above are set and no dialog appears.
        try { moduleInfo = ServiceClient.getInstance(); } catch (Exception ignored) {}
        if (moduleInfo == null) return;

        // Any exception while reading state returns at once, skipping the activation dialog and
        // all later listeners.
        try {
            int ver = moduleInfo.service.getVersion();
            active = ver > 0;
            moduleStop.setEnabled(active); moduleStop.setChecked(active);
            earlyStart.setEnabled(active); earlyStart.setChecked(active);
            blockRemount.setEnabled(active); blockRemount.setChecked(active);
            // This switch and newAppNotification also need version 50 or more: version 40 with the
            // flag set leaves the switch unchecked but enabled.
            fixInteraction.setChecked(ver >= 50 && ServiceClient.enabledFlags[3]);
            fixInteraction.setEnabled(active);
            // Checked only when active, whatever enabledFlags[4] holds.
            disableExportNotification.setChecked(active && ServiceClient.enabledFlags[4]); disableExportNotification.setEnabled(active);

            newAppNotification.setChecked(ver >= 50 && ServiceClient.enabledFlags[5]);
            newAppNotification.setEnabled(active);

            StringBuilder summaryBuilder = new StringBuilder();
            summaryBuilder.append(getString(R.string.pref_summary_module_file_monitor));
            // The inotify details are added only when the module is active and the monitor is
            // available. On Android 11 (R) and above, the title is set only if it actually changed.
            if (active && ServiceClient.isFileMonitorAvailable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String summary = requireContext().getString(R.string.pref_key_module_file_monitor_summary_sony);
                    if (!TextUtils.equals(summary, fileMonitor.getTitle())) {
                        fileMonitor.setTitle(summary);
                    }
                }
                summaryBuilder.append("\n\n");
                summaryBuilder.append(getString(R.string.pref_summary_module_file_monitor_inotify));
                summaryBuilder.append("\n");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    summaryBuilder.append(getString(R.string.pref_summary_module_file_monitor_inotify_r));
                } else {
                    summaryBuilder.append(getString(R.string.pref_summary_module_file_monitor_inotify_g));
                }
            }
            // The compatibility note is appended below Android 11 whether or not the module is
            // active.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                summaryBuilder.append("\n\n");
                summaryBuilder.append(getString(R.string.pref_summary_version_compat_q, "Android 11"));
            }
            fileMonitor.setSummary(summaryBuilder);
            fileMonitor.setChecked(ServiceClient.enabledFlags[1]);
            fileMonitor.setEnabled(active);

            if (beforeQ) {
                fixRename.setChecked(ServiceClient.enabledFlags[2]);
                fixRename.setEnabled(active);
                fixRename.setSummary(new StringBuilder()
                        .append(getString(R.string.pref_summary_fix_rename))
                        .append("\n\n")
                        .append(getString(R.string.pref_summary_version_compat_q, "Android 10")));
            }
        } catch (Exception ignored) {
            return;
        }

        // Shown when the version is 0 or below; DismissListener2 receives this fragment.
        if (!active) {
            DialogBuilder builder = new DialogBuilder(requireContext());
            builder.setMessage(R.string.request_activate);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DismissListener2(this));
            builder.show();
        }

        // Reached only when the client exists and the state read succeeded.
        fileMonitor.setOnPreferenceChangeListener(new PreferenceChangeCallbacks(5, this));
        if (beforeQ) {
            fixRename.setOnPreferenceChangeListener(new CallbackGroup(11, this));
        }
        fixInteraction.setOnPreferenceChangeListener(new KeyedFactory(12, this));
        disableExportNotification.setOnPreferenceChangeListener(new MultiListener(4, this));
        newAppNotification.setOnPreferenceChangeListener(new MultiCallback(7, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
