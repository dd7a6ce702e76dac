/*
 * An abstract directory-picker dialog. A subclass supplies the listing with
 * createDirectoryObservable and handles OK in onConfirm. mCurrentPath holds a slash-separated
 * path, where "" or "/" means root. It starts from the CURRENT_PATH argument and changes as
 * onItemSelected appends a segment or drops the last one; each change reloads the listing on the
 * io scheduler and hands the result to the adapter on the main thread. OK is enabled only below
 * root. The wanted state is kept in okEnabled until the button exists. A nested CreateFolderDialog
 * broadcasts a new folder name, and onCreateFolderBroadcast passes it to onFolderCreated.
 */
package moe.shizuku.redirectstorage.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.state.State;

import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.DirectoryObservable;
import moe.shizuku.redirectstorage.MainThreadScheduler;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RecyclerViewHelper;
import moe.shizuku.redirectstorage.SchedulerProvider;
import moe.shizuku.redirectstorage.SubscriptionList;
import moe.shizuku.redirectstorage.adapter.FileListAdapter;
import moe.shizuku.redirectstorage.model.FileEntry;
import moe.shizuku.support.widget.HtmlCompatTextView;

public abstract class FilePickerDialog extends BaseDialog implements FileListAdapter.Callback {

    /**
     * Called anew on every loadDirectory, after mCurrentPath has been set, so an implementation
     * can read getCurrentPath().
     */
    public abstract DirectoryObservable<FileEntry> createDirectoryObservable();

    public abstract void onConfirm();

    /**
     * True from the start of loadDirectory until a listing or an error comes back.
     */
    boolean loading = false;

    @State protected String mCurrentPath = "";

    /**
     * The OK state last asked for. It is kept even when the button does not exist yet, and
     * onDialogShown applies it.
     */
    private boolean okEnabled = false;

    private TextView titleView;
    private HtmlCompatTextView messageView;

    TextView currentPathView;

    RecyclerView listView;

    FileListAdapter adapter;

    private final SubscriptionList subscriptions = new SubscriptionList();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A picker with no arguments fails at once with this message.
        Objects.requireNonNull(getArguments(), "Arguments cannot be null.");

        // Only a first creation takes the path from the arguments. After recreation mCurrentPath
        // comes from saved state, and a missing argument is treated as root.
        if (savedInstanceState == null) {
            String initialPath = getArguments().getString("moe.shizuku.redirectstorage.extra.CURRENT_PATH");
            setInitialPath(initialPath != null ? initialPath : "");
        }

        registerReceiver(new CreateFolderReceiver(this), new IntentFilter(CreateFolderDialog.ACTION_ON_CREATE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseSubscriptions();
    }

    /**
     * 加载目录
     */
    public void loadDirectory() {
        // Earlier subscriptions are cleared before the new one is added, so only the latest
        // listing request is kept in the list.
        subscriptions.clear();

        loading = true;
        // Setting the same path again reruns updateNavigation, so the OK button matches the path
        // before the load finishes.
        setCurrentPath(getCurrentPath());
        subscriptions.add(createDirectoryObservable()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainThreadScheduler.get())
                .toObservable().subscribe(new ListLoadedConsumer(this), new LoadErrorConsumer(this)));
    }

    /**
     * Runs on the main thread because loadDirectory observes on MainThreadScheduler. The root flag
     * is passed along with the list.
     */
    public static void onDirectoryLoaded(FilePickerDialog dialog, List list) throws Exception {
        dialog.adapter.setData(dialog.isRoot(), list);
        dialog.loading = false;
    }

    /**
     * Only logs the error and ends the loading state; the adapter keeps whatever listing it had.
     */
    public static void onDirectoryLoadError(FilePickerDialog dialog, Throwable e) throws Exception {
        e.printStackTrace();
        dialog.loading = false;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    /**
     * Example: "/a" plus "b" gives "/a/b", and the root path "" plus "b" gives "/b".
     */
    protected void appendPathSegment(String path) {
        mCurrentPath += "/" + path;
        this.setCurrentPath(mCurrentPath);
    }

    /**
     * Examples: "sdcard/x" becomes "/sdcard/x", and "" stays "" (root). This does not update the
     * OK button; the first loadDirectory does that.
     */
    public void setInitialPath(String initialPath) {
        // 必须斜杠开头
        mCurrentPath = !initialPath.isEmpty() && !initialPath.startsWith("/")
                ? "/" + initialPath
                : initialPath;
    }

    /**
     * Drops the last segment: "/a/b" becomes "/a", and "/a" becomes "" (root). At root the path
     * stays as it is, but the OK state is still refreshed.
     */
    protected void navigateUp() {
        if (!isRoot()) {
            mCurrentPath = mCurrentPath.substring(0, mCurrentPath.lastIndexOf("/"));
        }
        this.setCurrentPath(mCurrentPath);
    }

    public boolean isRoot() {
        return TextUtils.isEmpty(mCurrentPath) || mCurrentPath.equals("/");
    }

    public void setCurrentPath(String currentPath) {
        this.mCurrentPath = currentPath;
        updateNavigation();
    }

    /**
     * For a non-null path this enables OK exactly when isRoot is false: "" and "/" disable it, and
     * "/a" enables it.
     */
    public void updateNavigation() {
        setPositiveEnabled(mCurrentPath.length() >= 1 && !Objects.equals(mCurrentPath, "/"));
    }

    public void showCreateFolderDialog() {
        CreateFolderDialog.newInstance(getTag()).show(getFragmentManager());
    }

    public void onFolderCreated(String name) {
    }

    // Receives the folder name sent by CreateFolderDialog
    public static void onCreateFolderBroadcast(FilePickerDialog dialog, Context context, Intent intent) throws Exception {
        dialog.onFolderCreated(intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA"));
    }

    public final void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Does nothing before the view exists. A null text hides the message. A String is rendered as
     * HTML, and any other CharSequence is set as given, which keeps its spans.
     */
    public final void setMessageText(CharSequence text) {
        if (messageView == null) {
            return;
        }

        if (text == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        if (text instanceof String) {
            messageView.setHtmlText((String) text);
        } else {
            messageView.setText(text);
        }
    }

    public static void onPositiveClick(FilePickerDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.confirmSelection();
    }

    /**
     * The value is always stored, but it is pushed to the button only if the button already
     * exists.
     */
    @Override
    public void setPositiveEnabled(boolean enabled) {
        okEnabled = enabled;
        if (getPositiveButton() != null) {
            super.setPositiveEnabled(enabled);
        }
    }

    @Override
    public void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        builder.setPositiveButton(android.R.string.ok, new ConfirmButtonListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public void onViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
        listView = contentView.findViewById(android.R.id.list);
        titleView = contentView.findViewById(R.id.title);
        currentPathView = contentView.findViewById(R.id.current_directory);
        messageView = contentView.findViewById(R.id.message);

        // The adapter is attached before the first load so that onDirectoryLoaded has a target.
        adapter = new FileListAdapter();
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new ScrollListener(this));
        adapter.setOnItemClickListener(new ItemClickListener(this));

        RecyclerViewHelper.setup(listView);

        loadDirectory();
    }

    @Override
    public void onDialogShown(AlertDialog dialog) {
        super.onDialogShown(dialog);

        setPositiveEnabled(okEnabled);
    }

    private void confirmSelection() {
        onConfirm();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_file_picker;
    }

    /**
     * Selecting the last item does nothing. A null name goes one level up, and any other name
     * descends into that folder; after either one the listing is reloaded.
     */
    @Override
    public final void onItemSelected(String name, boolean isLast) {
        if (isLast) return;

        if (name != null) {
            appendPathSegment(name);
        } else {
            navigateUp();
        }

        this.loadDirectory();
    }

    /**
     * An input dialog that reports the entered folder name by local broadcast. The broadcast
     * carries the tag given to newInstance, which showCreateFolderDialog sets to the picker's own
     * fragment tag.
     */
    public static class CreateFolderDialog extends BaseInputDialogFragment {

        public static final String ACTION_ON_CREATE = "moe.shizuku.redirectstorage." + CreateFolderDialog.class.getSimpleName() + ".action.ON_CREATE";

        public static CreateFolderDialog newInstance(String tag) {
            Bundle args = new Bundle(BUNDLE_CAPACITY);
            args.putString("moe.shizuku.redirectstorage.extra.TAG", tag);

            CreateFolderDialog dialog = new CreateFolderDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public void onConfirm() {
            getBroadcastManager().sendBroadcast(new Intent(ACTION_ON_CREATE)
                    .putExtra("moe.shizuku.redirectstorage.extra.TAG", getArguments().getString("moe.shizuku.redirectstorage.extra.TAG"))
                    .putExtra("moe.shizuku.redirectstorage.extra.DATA", getInputText()));
        }

        @Override
        public void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
            super.onBuildDialog(builder, savedInstanceState);

            builder.setTitle(R.string.file_picker_create_folder);
        }

        @Override
        public void onViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
            super.onViewCreated(dialog, contentView, savedInstanceState);

            getInputView().addTextChangedListener(new NameTextWatcher(this));
        }

        @Override
        public void onDialogShown(AlertDialog dialog) {
            super.onDialogShown(dialog);

            // When the dialog first appears, OK is enabled only if the input already has text.
            setPositiveEnabled(!TextUtils.isEmpty(getInputText()));
        }
    }

}
