/*
 * Shows and edits one app's storage-redirect settings: the enable switch, the app's observers and
 * any online rule fetched for the package. The AppInfo comes from the arguments in onCreate.
 * onViewCreated builds the list and starts the online-rule fetch and the observer query on a
 * background scheduler; their results come back on the main thread and update the fields and the
 * adapter. List rows reach the fragment through local broadcasts registered in onCreate, which
 * open DetailLinkEditActivity or change observers through MediaPathSettings. onActivityResult
 * applies the editor's results, and each successful observer or switch change is announced with a
 * configuration-changed broadcast. mObservers, mOnlineRulesState and mOnlineRules survive
 * recreation through the saved state.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.adapter.RuleListAdapter;
import moe.shizuku.redirectstorage.dialog.BaseDialog;
import moe.shizuku.redirectstorage.dialog.edit.RuleEditDialog;
import moe.shizuku.redirectstorage.model.AppConfiguration;
import moe.shizuku.redirectstorage.model.AppInfo;
import moe.shizuku.redirectstorage.utils.UriUtils;
import moe.shizuku.redirectstorage.widget.DividerItemDecoration;
import moe.shizuku.support.design.SwitchBar;
import moe.shizuku.support.widget.HtmlTextView;

import retrofit2.Response;

public class AppDetailEditFragment extends BaseFragment {
    /**
     * Action for local broadcasts that ask this fragment to edit an observer; the observer travels
     * in the DATA extra, which onEditObserverRequested forwards to the editor activity.
     */
    public static final String REQUEST_EDIT_OBSERVER_ACTION = "moe.shizuku.redirectstorage." + AppDetailEditFragment.class.getSimpleName() + ".action.REQUEST_EDIT_OBSERVER";

    /**
     * Observers shown in the list; null means they have not been queried yet, and onViewCreated
     * then asks the service instead of reusing this copy.
     */
    @State
    protected ArrayList<ObserverInfo> mObservers = null;
    // 0: not loaded yet, 1: loading failed, 2: loaded
    @State
    protected int mOnlineRulesState = 0;
    /**
     * The fetched online rule wrapped in a list: one element on success, empty when the response
     * had no usable body, null while not loaded or after an error.
     */
    @State
    protected ArrayList<AppConfiguration> mOnlineRules = null;

    /**
     * Set only when the device reports the NFC feature and a default adapter exists; null hides
     * the NFC share menu item.
     */
    private NfcAdapter nfcAdapter;

    /**
     * Created in onViewCreated; observer lists and online rules are pushed into it from the async
     * results.
     */
    RuleListAdapter adapter;
    /**
     * Set in onCreate from the arguments and read by every handler; setEnabledFromSwitch changes
     * its redirectEnabled flag in place.
     */
    AppInfo appInfo;
    /**
     * Row showing the online-rule count; hidden unless rules are loaded and the list is non-empty.
     */
    private View onlineRulesView;
    private TextView titleView;
    private TextView summaryView;

    /**
     * Registered in onCreate for the configuration-changed action, so it also receives the
     * broadcasts this fragment sends itself.
     */
    private BroadcastReceiver configChangedReceiver = new ConfigurationChangedReceiver(this);

    public AppDetailEditFragment() {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Removes the observer carried by the broadcast through the service and reloads the list.
     */
    private void removeObserver(Context context, Intent data) {
        ObserverInfo observerInfo = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");

        // getInstance can return null; in that case a toast is shown and nothing is removed.
        MediaPathSettings settings = MediaPathSettings.getInstance();
        if (settings == null) {
            Toast.makeText(requireContext(), 2131689989, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The local list is changed only when the service reports that the removal succeeded;
            // a false result is only logged.
            if (settings.removeObserver(observerInfo)) {
                this.mObservers.remove(observerInfo);

                // Re-queries the service and hands the fresh list to the adapter, so what is shown
                // comes from the service rather than from the local removal.
                this.loadObservers();

                // Type 3 is the change type sent after an observer is added, edited or removed for
                // this package and user.
                getLocalBroadcastManager().sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED")
                        .putExtra("moe.shizuku.redirectstorage.extra.CONFIG_CHANGED_TYPE", 3)
                        .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", appInfo.getPackageName())
                        .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", appInfo.userId));
            } else {
                Log.e("StorageRedirectClient", "Failed to remove observer");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a click on the online-rules row, also reached through the OnlineRulesItem broadcast.
     * A loaded non-empty list opens the rule editor for its first rule, and an empty list shows an
     * informational dialog. With no list, state 0 (fetch still pending) shows a toast and state 1
     * (fetch failed) starts the fetch again.
     */
    private void onRulesRowClicked() {
        if (mOnlineRules != null) {
            if (!mOnlineRules.isEmpty()) {
                RuleEditDialog
                        .newInstance(mOnlineRules.get(0), appInfo.userId)
                        .show(requireFragmentManager());
            } else {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(2131689830)
                        .setMessage(2131689829)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } else {
            switch (mOnlineRulesState) {
                case 0:
                    Toast.makeText(requireContext(), 2131689985, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    fetchOnlineRules();
                    break;
            }
        }
    }

    /**
     * Builds the share URI through buildConfigUri on a background scheduler and delivers it on the
     * main thread, where the share menu actions use it.
     */
    private ObservableChain<String> getRulesText() {
        return ObservableChain.fromCallable(() -> buildConfigUri(this))
                .subscribeOn(SchedulerProvider.background())
                .observeOn(MainThreadScheduler.get());
    }

    /**
     * Requests the online rule for this package, sending the API version, client version and
     * language from PreferenceStore. The call runs in the background, and onOnlineRulesResponse or
     * onOnlineRulesError updates the state on the main thread.
     */
    private void fetchOnlineRules() {
        RxSubscriber.add(SRApplication.getApiService(requireContext())
                .getConfiguration(PreferenceStore.getApiVersion(),
                        PreferenceStore.getClientVersion(),
                        PreferenceStore.getLanguage(),
                        appInfo.getPackageName())
                .subscribeOn(SchedulerProvider.background())
                .observeOn(MainThreadScheduler.get())
                .subscribe(response -> onOnlineRulesResponse(this, response), tr -> onOnlineRulesError(this, tr)));
    }

    /**
     * Re-reads this package and user's observers from the service and pushes them to the adapter;
     * unlike setObservers, it leaves mObservers unchanged.
     */
    final void loadObservers() {
        RxSubscriber.add(ObserverSource.fromCallable(MediaPathSettings::requireInstance)
                .map(settings -> settings.getObservers(appInfo.getPackageName(), appInfo.userId))
                .subscribeOn(SchedulerProvider.background())
                .observeOn(MainThreadScheduler.get())
                .subscribe(observers -> adapter.setObservers(observers, true)));
    }

    /**
     * The AppInfo is stored under the DATA key, which onCreate requires to be present.
     */
    public static AppDetailEditFragment newInstance(AppInfo appInfo) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("moe.shizuku.redirectstorage.extra.DATA", appInfo);

        AppDetailEditFragment fragment = new AppDetailEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onRulesRequest(Context context, Intent intent) {
        onRulesRowClicked();
    }

    /**
     * Opens the observer editor for a new observer with reason 0; the result returns to
     * onActivityResult under request code 10.
     */
    private void onAddObserverRequested(Context context, Intent intent) {
        Intent intent1 = new Intent(requireContext(), DetailLinkEditActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent1.putExtra("moe.shizuku.redirectstorage..extra.REASON", 0);
        intent1.putExtra("moe.shizuku.redirectstorage.extra.APP_INFO", appInfo);
        startActivityForResult(intent1, 10);
    }

    /**
     * Same as adding, but with reason 1 and request code 11, and the observer from the broadcast's
     * DATA extra is passed along to be edited.
     */
    private void onEditObserverRequested(Context context, Intent intent) {
        Intent intent1 = new Intent(requireContext(), DetailLinkEditActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent1.putExtra("moe.shizuku.redirectstorage..extra.REASON", 1);
        intent1.putExtra("moe.shizuku.redirectstorage.extra.APP_INFO", appInfo);
        intent1.putExtra("moe.shizuku.redirectstorage.extra.OBSERVER", (Parcelable) intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA"));
        startActivityForResult(intent1, 11);
    }

    /**
     * Request 10 adds the returned observer; request 11 replaces the old observer with the new
     * one. Both ignore a cancelled result or a null intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ObserverInfo observerInfo = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");

                    // With no service instance, a toast is shown and processing stops before
                    // anything changes.
                    MediaPathSettings settings = MediaPathSettings.getInstance();
                    if (settings == null) {
                        Toast.makeText(requireContext(), 2131689989, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.i("StorageRedirectClient", observerInfo.toString());

                    try {
                        // The local list is updated only after the service accepts the observer,
                        // so a failure leaves both the service and the list as they were.
                        settings.addObserver(observerInfo);
                    } catch (Exception e) {
                        Log.w("StorageRedirectClient", "addObserver", e);
                        Toast.makeText(requireContext(), getString(2131689975, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mObservers.add(observerInfo);

                    getLocalBroadcastManager().sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED")
                            .putExtra("moe.shizuku.redirectstorage.extra.CONFIG_CHANGED_TYPE", 3)
                            .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", appInfo.getPackageName())
                            .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", appInfo.userId));
                }
                break;
            case 11:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ObserverInfo observerInfo = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
                    ObserverInfo oldObserverInfo = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.OLD_DATA");

                    MediaPathSettings settings = MediaPathSettings.getInstance();
                    // The new and the old observer must both be present, otherwise nothing is
                    // touched.
                    if (settings == null || observerInfo == null || oldObserverInfo == null) {
                        Toast.makeText(requireContext(), 2131689989, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.i("StorageRedirectClient", observerInfo.toString());

                    try {
                        // The old observer is removed first and the new one is then written with
                        // updateObserver; a failed removal stops processing before the update.
                        settings.removeObserver(oldObserverInfo);
                    } catch (RemoteException e) {
                        Log.w("StorageRedirectClient", "removeObserver", e);
                        Toast.makeText(requireContext(), getString(2131689975, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        settings.updateObserver(observerInfo);
                    } catch (RemoteException e) {
                        Log.w("StorageRedirectClient", "updateObserver", e);
                        // Put the previous observer back so the service still matches the local list.
                        try {
                            settings.addObserver(oldObserverInfo);
                        } catch (Exception e1) {
                            Log.w("StorageRedirectClient", "addObserver", e1);
                        }
                        Toast.makeText(requireContext(), getString(2131689975, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Keeps the local list in step with the service: the old entry comes out and
                    // the new entry is appended at the end rather than placed at the old position.
                    mObservers.remove(oldObserverInfo);
                    mObservers.add(observerInfo);

                    getLocalBroadcastManager().sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED")
                            .putExtra("moe.shizuku.redirectstorage.extra.CONFIG_CHANGED_TYPE", 3)
                            .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", appInfo.getPackageName())
                            .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", appInfo.userId));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments or a missing AppInfo throw here, so later code can use appInfo without
        // checking it.
        Objects.requireNonNull(getArguments(), "Arguments cannot be null");
        appInfo = Objects.requireNonNull(getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA"));

        // The adapter is looked up only when the NFC feature is present, and getDefaultAdapter may
        // still return null.
        if (requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext());
            if (nfcAdapter != null) {
                // disable NDEF Push when start
                nfcAdapter.setNdefPushMessageCallback(null, requireActivity());
            }
        }

        // Each receiver is registered by its action; the lambdas go to the static on…Broadcast
        // bridges, which call the matching private handler on this fragment.
        registerLocalReceiver(configChangedReceiver, "moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED");

        registerLocalReceiver((context, intent) -> onAddObserverBroadcast(this, context, intent), AddObserverItem.ACTION);
        registerLocalReceiver((context, intent) -> onRulesBroadcast(this, context, intent), OnlineRulesItem.ACTION);
        registerLocalReceiver((context, intent) -> onRemoveObserverBroadcast(this, context, intent), "moe.shizuku.redirectstorage.action.REMOVE_OBSERVER");
        registerLocalReceiver((context, intent) -> onEditObserverBroadcast(this, context, intent), REQUEST_EDIT_OBSERVER_ACTION);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131427333, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361792, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both share actions build the same URI: one sends it as plain text through a chooser, the
        // other shows it in the NFC push dialog. Rule editing opens a request screen for this app,
        // and the contribution action opens a web page through IntentLauncher.
        switch (item.getItemId()) {
            case R.id.action_share_rules:
                RxSubscriber.add(getRulesText()
                        .subscribe(rules -> shareText(AppDetailEditFragment.this, rules)));
                return true;
            case R.id.action_share_nfc:
                RxSubscriber.add(getRulesText()
                        .subscribe(rules -> showNdefDialog(AppDetailEditFragment.this, rules)));
                return true;
            case R.id.action_online_rule_edit:
                AppRulesRequestActivity.start(requireContext(), appInfo);
                return true;
            case R.id.action_contribution_this_rule:
                IntentLauncher.createBuilder(requireContext())
                        .build()
                        .launchUrl(requireContext(), Uri.parse("https://github.com/example-org/rules-assets/issues/new?template=new_app_rule_template.md"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hidden when onCreate found no NFC adapter.
        if (nfcAdapter == null) {
            menu.findItem(R.id.action_share_nfc).setVisible(false);
        }

        MenuItem onlineRuleEdit = menu.findItem(R.id.action_online_rule_edit);
        MenuItem contributionThisRule = menu.findItem(R.id.action_contribution_this_rule);

        // Exactly one of the two rule items is visible: contribution when an online rule exists,
        // rule editing when rules are not loaded, failed or empty. Each fetch result invalidates
        // the menu, so this check runs again.
        if (mOnlineRules != null && !mOnlineRules.isEmpty()) {
            onlineRuleEdit.setVisible(false);
            contributionThisRule.setVisible(true);
        } else {
            onlineRuleEdit.setVisible(true);
            contributionThisRule.setVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Context context = view.getContext();

        // The rules row uses the framework title and summary ids inside its own layout.
        onlineRulesView = view.findViewById(R.id.app_rules);
        titleView = onlineRulesView.findViewById(android.R.id.title);
        summaryView = onlineRulesView.findViewById(android.R.id.summary);

        onlineRulesView.setOnClickListener(v -> onRulesRowClicked());

        SwitchBar switchBar = view.findViewById(R.id.switchBar);
        // The switch starts from appInfo.redirectEnabled, and its listener toggles the service
        // state through setEnabledFromSwitch.
        switchBar.setChecked(appInfo.redirectEnabled);
        switchBar.setOnCheckedChangeListener((switchBar1, isChecked) -> setEnabledFromSwitch(
                AppDetailEditFragment.this,
                context,
                view,
                switchBar1,
                isChecked));

        RecyclerView listView = view.findViewById(android.R.id.list);
        adapter = new RuleListAdapter(context, appInfo);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new DividerItemDecoration(context));
        RecyclerViewHelper.setupList(listView);

        // Fetches only on a first creation. A restored fragment already has rules or a recorded
        // state of 1 or 2, so it does not fetch again; after a failure, the fetch is retried only
        // from a rules request.
        if (mOnlineRules == null && mOnlineRulesState == 0) {
            fetchOnlineRules();
        }

        // A restored observer list goes straight to the adapter; otherwise the service is queried,
        // and setObservers stores and shows the result.
        if (mObservers == null) {
            RxSubscriber.add(ObservableChain.fromCallable(() -> queryObservers(this))
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(observers -> setObservers(this, observers)));
        } else {
            adapter.setObservers(mObservers, false);
        }

        // Draws the row from the current state, so after recreation restored rules appear without
        // waiting for the network.
        updateOnlineRulesView(mOnlineRulesState, mOnlineRules);
    }

    /**
     * Toggles redirection for the app and returns true only when the service call succeeded.
     * Enabling requires a purchase: without one, the payment screen opens and false is returned.
     * Disabling skips the purchase check.
     */
    public static boolean setEnabledFromSwitch(AppDetailEditFragment fragment, Context context, View view, SwitchBar switchBar, boolean isChecked) {
        if (!fragment.appInfo.redirectEnabled && !PaymentHelper.isPurchased(context)) {
            context.startActivity(new Intent(context, PaymentActivity.class));
            return false;
        }

        boolean enabled;

        try {
            MediaPathSettings settings = MediaPathSettings.requireInstance();

            // true means disable through disableRedirect; false means send a copy of redirectInfo
            // with enabled set, passing 8 as the second argument of updateRedirectPackage.
            enabled = fragment.appInfo.redirectEnabled;
            if (enabled) {
                settings.disableRedirect(fragment.appInfo.getPackageName(), fragment.appInfo.userId);
            } else {
                RedirectPackageInfo configuration = new RedirectPackageInfo(fragment.appInfo.redirectInfo);
                configuration.enabled = true;
                settings.updateRedirectPackage(configuration, 8);
            }

            // appInfo is flipped only after the service call returns, so on any throwable the old
            // value stays and a toast is shown instead.
            enabled = !enabled;
            fragment.appInfo.redirectEnabled = enabled;

            // Type 0 announces an enabled-state change, and DATA carries the new boolean.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED")
                    .putExtra("moe.shizuku.redirectstorage.extra.CONFIG_CHANGED_TYPE", 0)
                    .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", fragment.appInfo.userId)
                    .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", fragment.appInfo.getPackageName())
                    .putExtra("moe.shizuku.redirectstorage.extra.DATA", enabled));
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(view.getContext(), context.getString(2131689975, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Reads the observers for the fragment's package and user from the service; onViewCreated runs
     * it on the background scheduler.
     */
    public static List queryObservers(AppDetailEditFragment fragment) throws Exception {
        return MediaPathSettings.requireInstance().getObservers(fragment.appInfo.getPackageName(), fragment.appInfo.userId);
    }

    /**
     * Stores a copy of the returned list, so later local edits by onActivityResult and
     * removeObserver work on this copy, and then shows it.
     */
    public static void setObservers(AppDetailEditFragment fragment, List observers) throws Exception {
        fragment.mObservers = new ArrayList<>(observers);
        fragment.adapter.setObservers(fragment.mObservers, true);
    }

    /**
     * Sends the rules URI as plain text through a system chooser.
     */
    public static void shareText(AppDetailEditFragment fragment, String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, uri);
        intent.setType("text/plain");
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(2131689952)));
    }

    /**
     * Returns early once the fragment has no context, because fetch results arrive asynchronously.
     * States 0 and 1 hide the row. State 2 passes the rules to the adapter and shows the row with
     * a count only when at least one rule exists; one rule, for example, gives the quantity string
     * for 1.
     */
    private void updateOnlineRulesView(int state, List<AppConfiguration> rules) {
        if (getContext() == null) {
            return;
        }

        switch (state) {
            case 0:
            case 1:
                onlineRulesView.setVisibility(View.GONE);
                break;
            case 2:
                adapter.setOnlineRules(rules, false);

                if (rules.isEmpty()) {
                    onlineRulesView.setVisibility(View.GONE);
                } else {
                    Resources resources = requireContext().getResources();

                    summaryView.setText(resources.getString(2131689602,
                            resources.getQuantityString(2131558403, rules.size(), rules.size())));

                    onlineRulesView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Wraps the URI in a single NDEF URI record and shows a dialog that offers it for NFC push.
     */
    public static void showNdefDialog(AppDetailEditFragment fragment, String text) throws Exception {
        NdefRecord record = NdefRecord.createUri(text);

        NdefMessagePushDialog
                .newInstance(new NdefMessage(record))
                .show(fragment.requireFragmentManager());
    }

    public static String buildConfigUri(AppDetailEditFragment fragment) throws Exception {
        MediaPathSettings settings = MediaPathSettings.requireInstance();

        RulesSupplier supplier = new RulesSupplier(fragment, settings);
        String rules = new JsonSerializer().toJson(supplier, AppConfiguration.class);

        return new Uri.Builder()
                .scheme("storage-redirect-client")
                .authority("app-configuration")
                .appendPath(UriUtils.encode(rules))
                .toString();
    }

    /**
     * A successful response with a body becomes a one-element list; any other response, an error
     * code or an empty body, becomes an empty list. Both count as loaded (state 2), so an empty
     * result stops further fetches and a click shows the no-rules dialog.
     */
    public static void onOnlineRulesResponse(AppDetailEditFragment fragment, Response<AppConfiguration> response) throws Exception {
        if (response.isSuccessful() && response.body() != null){
            fragment.mOnlineRulesState = 2;
            fragment.updateOnlineRulesView(2,
                    fragment.mOnlineRules = new ArrayList<>(Collections.singletonList(response.body())));
        } else {
            fragment.mOnlineRulesState = 2;
            fragment.updateOnlineRulesView(2,
                    fragment.mOnlineRules = new ArrayList<>());
        }
        // The activity may be gone when the result arrives; if it is still there, the menu is
        // rebuilt so onPrepareOptionsMenu picks the right rule item.
        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Any failure sets state 1 and clears the rules, which hides the row and lets a later rules
     * request retry the fetch.
     */
    public static void onOnlineRulesError(AppDetailEditFragment fragment, Throwable tr) throws Exception {
        fragment.mOnlineRulesState = 1;
        fragment.mOnlineRules = null;
        fragment.updateOnlineRulesView(1, null);
        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Dialog that offers the NDEF message for push while it is shown and closes only through its
     * cancel button.
     */
    public static final class NdefMessagePushDialog extends BaseDialog {
        public static NdefMessagePushDialog newInstance(NdefMessage message) {
            Bundle args = new Bundle();
            args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", message);

            NdefMessagePushDialog fragment = new NdefMessagePushDialog();
            fragment.setArguments(args);
            return fragment;
        }

        private NfcAdapter nfcAdapter;
        private NdefMessage message;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The callback returns the message from the arguments for each push; onDetach clears
            // it, so the host activity stops pushing once the dialog goes away.
            nfcAdapter = NfcAdapter.getDefaultAdapter(requireActivity());
            nfcAdapter.setNdefPushMessageCallback(
                    (event) -> this.message,
                    requireActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Objects.requireNonNull(getArguments(), "Arguments cannot be null");
            // message is read here, before onActivityCreated registers the callback that returns
            // it.
            message = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
        }

        @Override
        public void onDetach() {
            // nfcAdapter is null if the dialog detaches before onActivityCreated has run; errors
            // while clearing the callback are only logged, so detaching still completes.
            if (nfcAdapter != null) {
                try {
                    nfcAdapter.setNdefPushMessageCallback(null, requireActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.onDetach();
        }

        @Override
        public void configureBuilder(AlertDialog.Builder builder, Bundle savedInstanceState) {
            builder
                    .setNegativeButton(android.R.string.cancel, null);
        }

        @Override
        public int getLayoutId() {
            return 2131361849;
        }

        @Override
        public void configureView(AlertDialog dialog, View view, Bundle savedInstanceState) {
            // Together these keep the dialog open until the cancel button is pressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Context context = requireContext();

            HtmlTextView summary = view.findViewById(android.R.id.summary);
            // The summary is HTML with links, so a LinkMovementMethod makes the links clickable.
            summary.setHtmlText(context.getString(2131689947, context.getString(2131689518)));
            summary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Static bridges used by the receivers registered in onCreate; each one forwards to the
     * private handler for its action.
     */
    public static void onRemoveObserverBroadcast(AppDetailEditFragment fragment, Context context, Intent intent) {
        fragment.removeObserver(context, intent);
    }

    public static void onEditObserverBroadcast(AppDetailEditFragment fragment, Context context, Intent intent) {
        fragment.onEditObserverRequested(context, intent);
    }

    public static void onAddObserverBroadcast(AppDetailEditFragment fragment, Context context, Intent intent) {
        fragment.onAddObserverRequested(context, intent);
    }

    public static void onRulesBroadcast(AppDetailEditFragment fragment, Context context, Intent intent) {
        fragment.onRulesRequest(context, intent);
    }
}
