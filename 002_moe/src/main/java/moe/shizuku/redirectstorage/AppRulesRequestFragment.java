/*
 * Lets the user build a rules request for one app and submit it as a GitHub issue. An
 * AppConfiguration.Builder, created from the AppInfo on first creation and kept through saved
 * state, collects observers. Observers arrive from AppRulesRequestLinkEditActivity through
 * onActivityResult, and broadcast receivers registered in onCreate also act on them. Save opens
 * ConfirmDialogFragment, whose OK action calls loadIssues. That chain fetches the repository,
 * lists its issues, builds the request, and then either edits a matching issue or creates a new
 * one, with a progress dialog open from subscription until the success or error callback.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.adapter.AppRulesAdapter;
import moe.shizuku.redirectstorage.api.IssueApi;
import moe.shizuku.redirectstorage.dialog.BaseDialog;
import moe.shizuku.redirectstorage.model.AppConfiguration;
import moe.shizuku.redirectstorage.model.AppInfo;
import moe.shizuku.redirectstorage.utils.RecyclerUtils;
import moe.shizuku.redirectstorage.widget.DividerItemDecoration;

import org.eclipse.egit.github.core.Issue;
import org.eclipse.egit.github.core.Repository;

public class AppRulesRequestFragment extends BaseFragment implements AddRuleViewHolder.Callback {

    /**
     * Built from RulesEditObserver's simple name; onCreate registers ObserverAddedReceiver for
     * this action.
     */
    public static final String REQUEST_EDIT_OBSERVER_ACTION =
            "moe.shizuku.redirectstorage." + RulesEditObserver.class.getSimpleName() +
                    ".action.REQUEST_EDIT_OBSERVER";

    @State protected AppInfo mAppInfo;
    /**
     * Holds the observers being requested. It is created fresh only in onCreate when there is no
     * saved state, and stays null when the arguments carry no AppInfo.
     */
    @State protected AppConfiguration.Builder mConfigBuilder;

    private AppRulesAdapter adapter;

    /**
     * Set by showProgress when the submission is subscribed, and cancelled by onSubmitSuccess or
     * onSubmitError.
     */
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;

    public AppRulesRequestFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * The stages run in order: repository lookup, then createIssue through CreateIssueFunction.
     * ShowProgressAction fires on subscription, before any result arrives.
     */
    private void loadIssues() {
        RxSubscriber.add(
                IssueApi.getRepository()
                        .flatMap(new CreateIssueFunction(this))
                        .doOnSubscribe(new ShowProgressAction(this))
                        .subscribe(new IssueSubmitSuccessAction(this), new IssueSubmitErrorAction(this)));
    }

    /**
     * Opens the link editor for an existing observer taken from the broadcast's DATA extra, with
     * reason 1 (onAddRuleClicked uses 0) and request code 11, so onActivityResult handles the
     * result as an update.
     */
    public static void startEditObserverActivity(AppRulesRequestFragment fragment,
                                                 Context context, Intent intent) throws Exception {
        Intent editIntent = new Intent(fragment.requireContext(),
                AppRulesRequestLinkEditActivity.class);
        editIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        editIntent.putExtra("moe.shizuku.redirectstorage..extra.REASON", 1);
        editIntent.putExtra("moe.shizuku.redirectstorage.extra.APP_INFO", fragment.mAppInfo);
        editIntent.putExtra("moe.shizuku.redirectstorage.extra.OBSERVER",
                (Parcelable) intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA"));
        fragment.startActivityForResult(editIntent, 11 /* Update Request */);
    }

    public static AppRulesRequestFragment newInstance(AppInfo appInfo) {
        Bundle args = new Bundle();
        args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", appInfo);
        AppRulesRequestFragment fragment = new AppRulesRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Drops the observer carried in the broadcast's DATA extra from the builder and redraws the
     * list.
     */
    public static void onObserverResult(AppRulesRequestFragment fragment, Context context, Intent intent) throws Exception {
        fragment.mConfigBuilder.removeObserver((ObserverInfo) intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA"));
        fragment.adapter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes ignore cancelled results and a null Intent. Code 10 adds a new
        // observer and rejects duplicates; code 11 replaces an old observer with its edited
        // version.
        switch (requestCode) {
            case 10 /* Request Available Observer Request */:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ObserverInfo observer = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
                    // Relies on ObserverInfo equality. Picking the same observer twice shows a
                    // dialog naming its source and leaves the builder unchanged.
                    if (mConfigBuilder.getObservers().contains(observer)) {
                        BaseDialog.Builder builder = new BaseDialog.Builder();
                        builder.setTitle(getString(R.string.title_available_observers_addition_failed));
                        builder.setMessage(
                                HtmlUtils.format(getString(R.string.dialog_observer_already_in_list_message,
                                        observer.source)));
                        builder.setPositiveButton(getString(android.R.string.ok), null);
                        builder.build().show(requireFragmentManager());
                    } else {
                        mConfigBuilder.addObserver(observer);
                        adapter.refresh();
                    }
                }
                break;
            case 11 /* Update Request */:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ObserverInfo observer = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
                    ObserverInfo oldObserver = data.getParcelableExtra("moe.shizuku.redirectstorage.extra.OLD_DATA");
                    // The edited observer is added before the one from OLD_DATA is removed;
                    // refresh then redraws the list.
                    mConfigBuilder.addObserver(observer);
                    mConfigBuilder.removeObserver(oldObserver);
                    adapter.refresh();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no AppInfo to build the request from.
        if (this.getArguments() == null) {
            throw new RuntimeException("arguments is null");
        }

        // Runs only on first creation. After recreation both fields come from saved state, and
        // rebuilding them here would discard the observers already collected.
        if (savedInstanceState == null) {
            mAppInfo = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
            if (mAppInfo != null) {
                mConfigBuilder = new AppConfiguration.Builder(mAppInfo);
            }
        }

        // Both receivers are released in onDestroyView through unregisterReceivers.
        registerReceiver(new ObserverAddedReceiver(this), REQUEST_EDIT_OBSERVER_ACTION);
        registerReceiver(new ObserverRemovedReceiver(this), "moe.shizuku.redirectstorage.action.REMOVE_OBSERVER");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_app_rules_request, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_rules_request, container, false);
    }

    @Override
    public void onDestroyView() {
        unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            onSaveClicked(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(android.R.id.list);

        // Item spacing comes from a dimension resource, in pixels.
        int spacing = getResources().getDimensionPixelSize(R.dimen.app_rules_future_space);
        RecyclerUtils.setItemSpacing(recyclerView, spacing);

        // The fragment itself is passed in and implements AddRuleViewHolder.Callback, which is how
        // onAddRuleClicked can be reached.
        adapter = new AppRulesAdapter(requireActivity(), mAppInfo, mConfigBuilder, this);
        adapter.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext()));
        RecyclerViewHelper.setupLayout(recyclerView);
    }

    /**
     * An empty request is refused with a toast, and every item is rebound with HIGHLIGHT_PAYLOAD;
     * with 5 items, that covers positions 0 to 4. Otherwise the confirm dialog is shown on the
     * child fragment manager.
     */
    public void onSaveClicked(View view) {
        if (mConfigBuilder.isEmpty()) {
            Toast.makeText(getActivity(), R.string.error_empty_request, Toast.LENGTH_SHORT).show();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), AppRuleTypes.HIGHLIGHT_PAYLOAD);
            return;
        }

        ConfirmDialogFragment.newInstance(this).show(getChildFragmentManager());
    }

    /**
     * Acts only inside AppRulesRequestActivity. It starts the link editor with reason 0 and
     * request code 10, and onActivityResult treats that result as a new observer.
     */
    @Override
    public void onAddRuleClicked(View view) {
        if (getActivity() instanceof AppRulesRequestActivity) {
            Intent intent = new Intent(requireActivity(),
                    AppRulesRequestLinkEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("moe.shizuku.redirectstorage..extra.REASON", 0);
            intent.putExtra("moe.shizuku.redirectstorage.extra.APP_INFO", mAppInfo);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Second stage of loadIssues: lists the repository's issues and passes them, with the
     * repository, to BuildIssueFunction.
     */
    public static RxSingle createIssue(AppRulesRequestFragment fragment,
                                       Repository repository) throws Exception {
        return IssueApi.listIssues(repository)
                .flatMap(new BuildIssueFunction(fragment, repository));
    }

    /**
     * Third stage: builds the rule issue for this app from the builder, then hands the existing
     * issue list and the repository to SubmitIssueFunction.
     */
    public static RxSingle buildIssue(AppRulesRequestFragment fragment,
                                      Repository repository, List list) throws Exception {
        return IssueApi.listRuleIssues(fragment.getActivity(), fragment.mAppInfo,
                        fragment.mConfigBuilder)
                .flatMap(new SubmitIssueFunction(fragment, list, repository));
    }

    /**
     * Confirmation before submission: OK calls loadIssues on the request fragment, and Cancel only
     * closes the dialog.
     */
    public static class ConfirmDialogFragment extends BaseDialog {

        static ConfirmDialogFragment newInstance(AppRulesRequestFragment fragment) {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setRequestFragment(fragment);
            return dialog;
        }

        /**
         * Set only by newInstance and not saved, so it is null after the dialog is recreated.
         * onConfirmClicked then falls back to the parent fragment, which is the request fragment
         * because onSaveClicked shows the dialog on its child fragment manager.
         */
        private AppRulesRequestFragment requestFragment;

        void setRequestFragment(AppRulesRequestFragment requestFragment) {
            this.requestFragment = requestFragment;
        }

        @Override
        public void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
            builder.setTitle(R.string.title_dialog_request_platform);
            builder.setPositiveButton(android.R.string.ok, new ConfirmClickAction(this));
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        public static void onConfirmClicked(ConfirmDialogFragment fragment, DialogInterface dialog, int which) {
            AppRulesRequestFragment requestFragment = fragment.requestFragment != null
                    ? fragment.requestFragment
                    : (AppRulesRequestFragment) fragment.getParentFragment();
            requestFragment.loadIssues();
        }

        @Override
        public void onDialogViewCreated(AlertDialog dialog, View view, Bundle savedInstanceState) {
            ((TextView) view.findViewById(android.R.id.message)).setText(
                    RichTextUtils.format(getString(R.string.dialog_request_platform_message)));
        }

        @Override
        public int getLayoutResource() {
            return R.layout.dialog_request_platform;
        }

        @Override
        public void onDialogCreated(AlertDialog dialog) {
            // Copies the checkbox's starting state into the base dialog and keeps the two in step
            // through the listener.
            CheckBox checkBox = (CheckBox) getDialogView().findViewById(android.R.id.checkbox);
            setCheckboxChecked(checkBox.isChecked());
            checkBox.setOnCheckedChangeListener(new CheckBoxChangeAction(this, checkBox));
        }

        public static void onCheckedChanged(ConfirmDialogFragment fragment, CheckBox checkBox, CompoundButton compoundButton, boolean b) {
            fragment.setCheckboxChecked(checkBox.isChecked());
        }

    }

    /**
     * Runs when the submission chain is subscribed. The user cannot cancel the dialog, so it stays
     * open until onSubmitSuccess or onSubmitError closes it.
     */
    public static void showProgress(AppRulesRequestFragment fragment, Disposable disposable) throws Exception {
        ProgressDialog progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog = progressDialog;
        progressDialog.setMessage(fragment.getString(R.string.progress_issue_creating));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Prevents duplicate requests: the first existing issue whose title equals the localized
     * request title for this package has its body replaced. Only when none matches is a new issue
     * created, so a second request for the same package edits the first issue.
     */
    public static RxSingle submitIssue(AppRulesRequestFragment fragment, final List<Issue> issues, final Repository repo, final Issue issue) throws Exception {
        for (Issue existing : issues) {
            if (fragment.getString(R.string.issue_install_new_rules,
                    fragment.mAppInfo.getPackageName())
                    .equals(existing.getTitle())) {
                // We already have a request issue
                return IssueApi.editIssue(repo, existing.getNumber(), issue.getBody());
            }
        }
        return IssueApi.createIssue(repo, issue);
    }

    /**
     * Cancels the progress dialog first. If the activity is present and not finishing, it then
     * shows a toast and navigates back.
     */
    public static void onSubmitSuccess(AppRulesRequestFragment fragment, Object object) throws Exception {
        fragment.progressDialog.cancel();
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Toast.makeText(fragment.getActivity(), R.string.toast_issue_created, Toast.LENGTH_LONG).show();
            fragment.getActivity().onBackPressed();
        }
    }

    /**
     * Leaves the screen open after cancelling the dialog, so Save can be pressed again. The toast
     * falls back to "unknown" only when the throwable is null.
     */
    public static void onSubmitError(AppRulesRequestFragment fragment, Throwable throwable) throws Exception {
        fragment.progressDialog.cancel();
        throwable.printStackTrace();
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_error, Objects.toString(throwable, "unknown")), Toast.LENGTH_SHORT).show();
        }
    }
}
