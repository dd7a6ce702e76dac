/*
 * Shows one app's redirect rules in a list, together with a recommendation status fetched from a
 * remote configuration service. newInstance puts the AppInfo in the arguments and onCreate reads
 * it back. onViewCreated builds the adapter and then calls loadRules, which runs the rule request
 * off the main thread and delivers results to the success and error actions. The static callbacks
 * take the fragment as a parameter and write mRecommendationStatus and the adapter, so they depend
 * on onViewCreated having run first. A receiver for the configuration-changed action stays
 * registered from onCreate to onDestroy.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.adapter.AppDetailAdapter;
import moe.shizuku.redirectstorage.model.AppConfiguration;
import moe.shizuku.redirectstorage.model.AppInfo;
import moe.shizuku.redirectstorage.model.RecommendationStatus;
import moe.shizuku.redirectstorage.utils.ActionBarController;
import moe.shizuku.redirectstorage.utils.UserIdHelper;
import moe.shizuku.redirectstorage.widget.DividerItemDecoration;

import retrofit2.Response;

public class AppDetailFragment extends BaseFragment {

    /**
     * Saved by the state saver, but onCreate reassigns it from the arguments on every creation, so
     * the arguments stay its source.
     */
    @State
    protected AppInfo mAppInfo;

    /**
     * Kept across recreation. When it is non-null and not UNKNOWN, refreshRecommendation reuses it
     * instead of fetching again.
     */
    @State
    protected RecommendationStatus mRecommendationStatus;

    private ActionBarController actionBarController;

    /**
     * Assigned in onViewCreated, and every static callback dereferences it without a check.
     */
    AppDetailAdapter adapter;

    /**
     * Lives as long as the fragment object: registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver configChangeReceiver = new ConfigChangeReceiver(this);

    /**
     * Without this call, onCreateOptionsMenu is not invoked and the file-manager item never
     * appears.
     */
    public AppDetailFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Runs ConfigRequestTask on the io scheduler, observes on the main thread and registers the
     * subscription with RxSubscriber. firstTime is handed to the success action unchanged.
     */
    final void loadRules(boolean firstTime) {
        RxSubscriber.add(
                ObservableChain.create(new ConfigRequestTask(this))
                        .subscribeOn(SchedulerProvider.io()).observeOn(MainThreadScheduler.main())
                        .subscribe(new RecommendationSuccessAction(this, firstTime),
                                new RecommendationErrorAction(this)));
    }

    /**
     * Makes a network request only when no usable status is held. A null or UNKNOWN status
     * triggers a request for this package, sent with the stored version code, channel and
     * language. Any other status, for example FAILED restored from saved state, is pushed straight
     * to the adapter.
     */
    private void refreshRecommendation() {
        if (mRecommendationStatus == null ||
                RecommendationStatus.UNKNOWN.equals(mRecommendationStatus)) {
            RxSubscriber.add(
                    SRApplication.getInstance(requireContext())
                            .getConfiguration(
                                    PreferenceStore.getVersionCode(),
                                    PreferenceStore.getChannel(),
                                    PreferenceStore.getLanguage(),
                                    mAppInfo.getPackageName())
                            .subscribeOn(SchedulerProvider.io())
                            .observeOn(MainThreadScheduler.main())
                            .subscribe(new ConfigLoadSuccessAction(this),
                                    new ConfigLoadErrorAction(this)));
        } else {
            adapter.setRecommendationStatus(mRecommendationStatus);
        }
    }

    /**
     * The AppInfo travels in the arguments so that a fragment recreated through the no-argument
     * constructor can still read it in onCreate under the same key.
     */
    public static AppDetailFragment newInstance(AppInfo data) {
        Bundle args = new Bundle();
        args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", data);
        AppDetailFragment fragment = new AppDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops early with a clear message when the fragment was not built through newInstance.
        Objects.requireNonNull(getArguments(), "Arguments cannot be null");
        mAppInfo = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
        getBroadcastManager().registerReceiver(configChangeReceiver,
                new IntentFilter("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_app_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBroadcastManager().unregisterReceiver(configChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_file_manager:
                // Opens the file browser for this app, passing its package name, user id and
                // title; any other item falls through to the superclass.
                Intent intent = new Intent(getActivity(), AppFileBrowserActivity.class);
                intent.putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", mAppInfo.getPackageName());
                intent.putExtra("moe.shizuku.redirectstorage.extra.USER_ID", mAppInfo.userId);
                intent.putExtra("moe.shizuku.redirectstorage.extra.TITLE", mAppInfo.title);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller is set only in onViewCreated, so state can be saved before it exists;
        // this check covers that case.
        if (actionBarController != null) {
            actionBarController.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = view.getContext();

        Button button = view.findViewById(android.R.id.edit);
        button.setOnClickListener(new EditButtonClickAction(this));

        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        // The adapter must be assigned before loadRules runs, because the load callbacks write
        // into it.
        adapter = new AppDetailAdapter(context, mAppInfo);
        adapter.setStateListener(new AdapterStateListener(this, button));
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        RecyclerViewHelper.setupLayout(recyclerView);

        // For an app of another user, the user id is added to the title: an app of user 10 viewed
        // from user 0 shows its title with 10 appended, while an app of the current user keeps its
        // plain title.
        String title = mAppInfo.title.toString();

        int currentUserId = UserIdHelper.currentUserId();
        if (currentUserId != mAppInfo.userId) {
            title = getString(R.string.app_detail_title_app_package_name_user_id, title,
                    mAppInfo.userId);
        }

        // Gets savedInstanceState so the state that onSaveInstanceState wrote through saveState
        // can be read back.
        actionBarController = ActionBarController.create(recyclerView, this, title,
                savedInstanceState);

        loadRules(true);
    }

    /**
     * FAILED is neither null nor UNKNOWN, so later refreshRecommendation calls reuse it rather
     * than retry the request.
     */
    public static void onRecommendationLoadFailed(AppDetailFragment fragment, Throwable throwable) throws Exception {
        fragment.mRecommendationStatus = RecommendationStatus.FAILED;
        fragment.adapter.setRecommendationStatus(fragment.mRecommendationStatus);
    }

    public static void onEditClicked(AppDetailFragment fragment, View view) {
        Intent intent = new Intent(fragment.requireContext(), DetailEditActivity.class);
        intent.putExtra("moe.shizuku.redirectstorage.extra.DATA", fragment.mAppInfo);
        fragment.startActivity(intent);
    }

    /**
     * A 2xx response with a body is cast to AppConfiguration. Its derived status goes to the
     * adapter, and the configuration is stored on mAppInfo, which is saved state. Any other
     * response, such as a 404 or an empty body, yields NOT_AVAILABLE.
     */
    public static void onRecommendationLoaded(AppDetailFragment fragment, Response response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            AppConfiguration configuration = (AppConfiguration) response.body();
            fragment.mRecommendationStatus = RecommendationStatus.fromConfiguration(configuration);
            fragment.adapter.setRecommendationStatus(fragment.mRecommendationStatus);
            fragment.mAppInfo.configuration = configuration;
        } else {
            fragment.mRecommendationStatus = RecommendationStatus.NOT_AVAILABLE;
            fragment.adapter.setRecommendationStatus(fragment.mRecommendationStatus);
        }
    }

    public static List loadRuleList(AppDetailFragment fragment) throws Exception {
        // Rules are looked up by package name and user id together, so the same package installed
        // for two users has separate rule lists.
        return RulesManager.getInstance().getRules(fragment.mAppInfo.getPackageName(), fragment.mAppInfo.userId);
    }

    public static void onRulesLoaded(AppDetailFragment fragment, boolean firstTime, List list) throws Exception {
        fragment.adapter.setItems(list);
        // The recommendation is only requested along with the first load
        if (firstTime) {
            fragment.refreshRecommendation();
        }
    }

    /**
     * Ends the screen on a failed rule load: it shows the throwable's text, or "unknown" when the
     * throwable is null, and finishes the host activity. A detached fragment does nothing.
     */
    public static void onRulesLoadFailed(AppDetailFragment fragment, Throwable throwable) throws Exception {
        if (fragment.getActivity() != null) {
            Activity activity = fragment.getActivity();
            Toast.makeText(activity, activity.getString(R.string.toast_error, Objects.toString(throwable, "unknown")),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
