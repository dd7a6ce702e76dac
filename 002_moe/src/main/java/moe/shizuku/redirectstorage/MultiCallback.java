/*
 * One callback type serves many listener interfaces at once: caseId chooses an instance's
 * behaviour, and payload holds the object that behaviour acts on, cast to the type the case
 * expects. Most entry points switch on caseId, with a default branch for unmatched ids. The cases
 * cover a file monitor filter broadcast, an integer result forwarder, an HTTP log upload, grouping
 * cursor rows, mapping server files to local paths, preference handlers and status display.
 * Checked exceptions from apply leave unchecked through sneakyThrow.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import androidx.preference.Preference;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class MultiCallback implements ValueObserver, io.reactivex.functions.Consumer<Object>, TwoArgConsumer, io.reactivex.functions.Function<Object, Object>, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch taken inside each switch; an id meant for another case falls into that
     * method's default branch and casts payload to the default's type.
     */
    public final int caseId;
    /**
     * Target object for the chosen case, such as a fragment, a transport backend, a map or a
     * parent directory; it is never reassigned.
     */
    public final Object payload;

    @Override
    public void accept(Object first, Object second) {
        // In both cases the arguments are a Context and an Intent, and only the intent is read.
        int i = this.caseId;
        Object target = this.payload;
        switch (i) {
            case 4: {
                MonitorFragment fragment = (MonitorFragment) target;
                Context context = (Context) first;
                Intent intent = (Intent) second;
                ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST");
                // A missing mode extra reads as -1 and a missing private-folder flag as false;
                // these defaults are what get stored when the extras are absent.
                int intExtra = intent.getIntExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", -1);
                String stringExtra = intent.getStringExtra("moe.shizuku.redirectstorage.extra.FILTER_KEYWORD");
                boolean booleanExtra = intent.getBooleanExtra("moe.shizuku.redirectstorage.extra.FILTER_PRIVATE_FOLDERS", false);
                FileMonitorViewModel viewModel = fragment.getViewModel();
                // The job is started on the IO dispatcher first and does not wait for the
                // preference writes that follow.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ApplyFilterJob(viewModel, null));
                // The list and mode are persisted only while the view model holds no value of its
                // own; a non-null value there is left as is and the extra is ignored.
                if (viewModel.packageFilterList == null) {
                    AppPrefs.getPreferences().edit()
                            .putStringSet("file_monitor_package_filter_list", new HashSet<>(stringArrayListExtra))
                            .apply();
                }
                if (viewModel.packageFilterMode == null) {
                    AppPrefs.getPreferences().edit().putInt("file_monitor_package_filter_mode", intExtra).apply();
                }
                // Without a keyword the text goes to preferences; with one it replaces the
                // in-memory keyword instead and is not persisted.
                if (!viewModel.hasKeyword) {
                    AppPrefs.getPreferences().edit().putString("file_monitor_path_filter_keyword", stringExtra).apply();
                } else {
                    viewModel.filterKeyword = stringExtra;
                }
                // Unlike the others, the private-files flag is always both persisted and copied
                // into the view model before refresh is called.
                SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                editor.putBoolean("file_monitor_exclude_private_files", booleanExtra);
                editor.apply();
                viewModel.excludePrivateFiles = booleanExtra;
                viewModel.refresh();
                return;
            }
            default: {
                DataConsumer consumer = (DataConsumer) target;
                Context context = (Context) first;
                Intent data = (Intent) second;
                // A missing DATA extra is forwarded as 0.
                consumer.accept(data.getIntExtra("moe.shizuku.redirectstorage.extra.DATA", 0));
                return;
            }
        }
    }

    @Override
    public Object apply(Object value) {
        // Any throwable, checked or not, is rethrown unchanged through sneakyThrow, so the
        // Function signature need not declare it.
        try {
            int i = this.caseId;
            Object target = this.payload;
            switch (i) {
                case 1: {
                    CctTransportBackend backend = (CctTransportBackend) target;
                    CctTransportBackend.TransportRequest request = (CctTransportBackend.TransportRequest) value;
                    URL url = request.url;
                    String tag = LogUtils.tagFor("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed here; a 301, 302 or 307 is handed back with its
                    // Location URL instead.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Closing the gzip stream at the end of this block writes the gzip trailer, so
                    // the body is complete before getResponseCode reads the reply.
                    try (OutputStream outputStream = connection.getOutputStream();
                         OutputStream stream = new GZIPOutputStream(outputStream)) {
                        JsonEncoder encoder = backend.encoder;
                        LogBatch body = request.body;
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
                        EncoderConfig config = encoder.config;
                        JsonEncoderContext valueWriter = new JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders,
                                config.fallbackEncoder, config.ignoreNullValues);
                        valueWriter.add(body);
                        valueWriter.finish();
                        valueWriter.jsonWriter.flush();
                    } catch (ConnectException | UnknownHostException e) {
                        LogUtils.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.TransportResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        LogUtils.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new CctTransportBackend.TransportResponse(400, null, 0L);
                    }
                    int responseCode = connection.getResponseCode();
                    String statusTag = LogUtils.tagFor("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", responseCode));
                    }
                    LogUtils.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
                    LogUtils.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        // new URL throws if Location is absent or malformed, and that error
                        // escapes through sneakyThrow.
                        String location = connection.getHeaderField("Location");
                        return new CctTransportBackend.TransportResponse(responseCode, new URL(location), 0L);
                    }
                    // Any other non-200 code, such as 404 or 503, is returned bare and no body is
                    // read.
                    if (responseCode != 200) {
                        return new CctTransportBackend.TransportResponse(responseCode, null, 0L);
                    }
                    // The reply is gunzipped only when its Content-Encoding says gzip; only
                    // nextRequestMillis is kept from the parsed response.
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        long nextRequestMillis = ServerResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestMillis;
                        return new CctTransportBackend.TransportResponse(responseCode, null, nextRequestMillis);
                    }
                }
                case 3: {
                    // Groups cursor rows into the payload map by the id in column 0, creating each
                    // set on first sight. For example, rows (7,a,b), (7,c,d) and (9,e,f) give 7
                    // two entries and 9 one. The map is filled in place and null is returned.
                    Map map = (Map) target;
                    Cursor cursor = (Cursor) value;
                    // The cursor is read from its current position to the end and is not closed
                    // here.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Set set = (Set) map.get(id);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(id, set);
                        }
                        set.add(new DatabaseHelper.Entry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                }
                default: {
                    File parent = (File) target;
                    ServerFile serverFile = (ServerFile) value;
                    // Maps a ServerFile to a File under the payload directory using its relative
                    // path.
                    return new File(parent, serverFile.getRelativePath());
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Ignores caseId and treats payload as the settings fragment. It opens the path editor
        // with empty arguments as a child dialog, and returning true marks the click as handled.
        RedirectSettingsFragment fragment = (RedirectSettingsFragment) this.payload;
        Bundle bundle = new Bundle();
        PathEditFragment pathEditFragment = new PathEditFragment();
        pathEditFragment.setArguments(bundle);
        pathEditFragment.show(fragment.getChildFragmentManager());
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object serializable) {
        // Stays false unless the remote call succeeds; a false return tells the preference to keep
        // its old value.
        boolean changed = false;
        int i = this.caseId;
        Object target = this.payload;
        switch (i) {
            case 7: {
                ModuleSettingsFragment fragment = (ModuleSettingsFragment) target;
                try {
                    Context requireContext = fragment.requireContext();
                    // When showVersionWarning returns true, the service is left untouched and the
                    // change is rejected.
                    if (!AndroidVersionKt.showVersionWarning(ServiceClient.emptyConfig.getVersionCode(), 50, requireContext)) {
                        ServiceClient serviceClient = fragment.moduleInfo;
                        boolean booleanValue = (Boolean) serializable;
                        try {
                            serviceClient.service.setEnabled(booleanValue);
                            changed = true;
                        } catch (RemoteException e) {
                            ServiceClient.rethrowRemote(e);
                            throw null;
                        }
                    }
                } catch (Throwable th) {
                    // Any failure, including the rethrown remote error, is only printed, and the
                    // method then returns false.
                    th.printStackTrace();
                }
                return changed;
            }
            default: {
                UserInterfaceSettingsFragment fragment = (UserInterfaceSettingsFragment) target;
                // The activity is recreated only when this uiMode bit is set; either way true is
                // returned, so the new value is stored.
                if ((fragment.requireContext().getResources().getConfiguration().uiMode & 32) > 0) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.recreate();
                    }
                }
                return true;
            }
        }
    }

    @Override
    public void accept(Object value) {
        int i = this.caseId;
        Object target = this.payload;
        switch (i) {
            case 2: {
                // a thumbnail could not be loaded: the row keeps its placeholder
                ((Throwable) value).printStackTrace();
                return;
            }
            case 0: {
                MainActivity2 activity = (MainActivity2) target;
                // Either cached flag hides the summary; it is shown with its message only when
                // both are false.
                boolean cached = ProLicense.getCachedFlag(false);
                boolean cachedAlt = ProLicense.getCachedFlag(true);
                if (cached) {
                    ((TextView) activity.summaryView.getValue()).setVisibility(8);
                } else if (cachedAlt) {
                    ((TextView) activity.summaryView.getValue()).setVisibility(8);
                } else {
                    ((TextView) activity.summaryView.getValue()).setVisibility(0);
                    ((TextView) activity.summaryView.getValue()).setText(activity.getString(2131820657));
                }
                // Makes the options menu build again from the new state.
                activity.invalidateOptionsMenu();
                return;
            }
            default: {
                EnhancedModeFragment fragment = (EnhancedModeFragment) target;
                ModuleStatus moduleStatus = (ModuleStatus) value;
                int versionCode = moduleStatus.getVersionCode();
                // A positive version code counts as active; 0 or below means no update lookup is
                // made and the inactive title and icon are used.
                boolean active = moduleStatus.getVersionCode() > 0;
                ServiceClient serviceClient = ServiceClient.getInstance();
                int version;
                // The service version stays 0 when no client exists or reading it fails, and the
                // title is updated only when a client exists.
                if (serviceClient != null) {
                    version = 0;
                    try {
                        version = serviceClient.getVersion();
                    } catch (Exception e) {
                        // the version stays 0 when it can't be read
                    }
                    ((BaseActivity) fragment.requireActivity()).setTitleResId(active ? 2131821613 : 2131821611);
                } else {
                    version = 0;
                }
                // MIN_VALUE makes versionCode < latestVersionCode false whenever no matching
                // module is found, so the plain summary is used.
                int latestVersionCode = Integer.MIN_VALUE;
                String latestVersionName = null;
                if (active) {
                    List<RemoteConfig.ModuleInfo> modules = ((RemoteConfig) LatestVersionInfoProvider.versionCacheAlias.getValue()).modules;
                    RemoteConfig.ModuleInfo moduleInfo = null;
                    if (modules != null) {
                        Iterator<RemoteConfig.ModuleInfo> it = modules.iterator();
                        while (it.hasNext()) {
                            RemoteConfig.ModuleInfo candidate = it.next();
                            // The first listed module whose minServerVersion the service meets
                            // wins, so list order matters. For example, with version 0 and entries
                            // needing 10 then 0, the second is chosen.
                            if (version >= candidate.minServerVersion) {
                                moduleInfo = candidate;
                                break;
                            }
                        }
                    }
                    if (moduleInfo != null) {
                        latestVersionCode = moduleInfo.versionCode;
                        latestVersionName = moduleInfo.versionName;
                    }
                }
                // For example, an active module at 40 with a matching entry at 45 gets the update
                // string naming latestVersionName; an equal or higher code gets the plain status
                // string.
                String summary = active && versionCode < latestVersionCode
                        ? fragment.requireContext().getString(2131821458, AndroidVersionKt.describeVersion(fragment.requireContext(), moduleStatus), latestVersionName)
                        : fragment.requireContext().getString(2131821457, AndroidVersionKt.describeVersion(fragment.requireContext(), moduleStatus));
                Preference preference = fragment.findPreference("module_status");
                // findPreference gives null when the key is not on the screen; this fails at once
                // with NullPointerException instead.
                Objects.requireNonNull(preference);
                preference.setSummary(HtmlUtils.fromHtml(summary, 512, null, null));
                // The icon follows the same active test as the title.
                int iconResId = active ? 2131231009 : 2131231008;
                Drawable drawableCompat = ViewInsetsUtils.getDrawableCompat(preference.getContext(), iconResId);
                preference.setIcon(drawableCompat);
                return;
            }
        }
    }

    /**
     * A ViewModelProvider scoped to the payload activity returns the same ActivityViewModel
     * instance for that activity on each call.
     */
    public Object get() {
        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) this.payload;
        return (ActivityViewModel) new ViewModelProvider(activity).get(ActivityViewModel.class);
    }

    public MultiCallback(int caseId, Object payload) {
        this.caseId = caseId;
        this.payload = payload;
    }

    /**
     * Treats payload as a ResultCache and returns its listener.
     */
    public Object getData() {
        return ((ResultCache) this.payload).getListener();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
