/*
 * An abstract dialog-window fragment for browsing ServerFile directories and choosing several
 * entries. onCreate takes the current directory and the selection from the arguments, and saved
 * state then overrides them. onViewCreated binds the views and adapter, then either rebuilds rows
 * from the restored currentList or launches loadDirectory. Navigation replaces currentFile and
 * relaunches that load, while refreshList turns currentList into RemoteFile rows and diffs them
 * into the adapter. setSelected keeps selectedFiles minimal, so a selected directory stands for
 * everything under it. Subclasses must implement listChildren.
 */
package moe.shizuku.redirectstorage;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.DiffUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.utils.SizeTagHandler;

import rikka.html.widget.HtmlCompatTextView;
import rikka.widget.borderview.BorderRecyclerView;

public abstract class BaseFileListFragment extends BaseFragment implements FileItemViewHolder.OnSelectionChangedListener {

    /**
     * Shows fileNames as an HTML message with one formatted line per name, or a fixed "no file
     * selected" text when the list is empty; the only button is OK, which does nothing beyond
     * closing.
     */
    public static final class SelectedFilesDialog extends BaseAlertDialogFragment {

        public static final int NO_FLAGS = 0;

        public static final String EXTRA_DATA = "moe.shizuku.redirectstorage.extra.DATA";

        public ArrayList<String> fileNames;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // EXTRA_DATA must be present. configureBuilder calls fileNames.isEmpty() with no null
            // check.
            fileNames = requireArguments().getStringArrayList(EXTRA_DATA);
        }

        @Override
        public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
            builder.setTitle(R.string.title_selected_files);
            CharSequence message;
            if (fileNames.isEmpty()) {
                message = getString(R.string.message_no_file_selected);
            } else {
                StringBuilder sb = new StringBuilder();
                // Each name goes through R.string.message_selected_file, and the pieces are joined
                // with no separator, so any line breaks must come from that string resource.
                for (String string : fileNames) {
                    sb.append(getString(R.string.message_selected_file, string));
                }
                message = HtmlUtils.fromHtml(sb.toString(), 516, null, SizeTagHandler.getInstance());
            }
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
        }

        @Override
        public final void onDialogCreated(AlertDialog dialog) {
            // Two sp are converted to pixels with the display metrics, so the spacing follows the
            // user's font scale; at a scaled density of 2.0 this gives 4px extra per line.
            float lineSpacingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, requireContext().getResources().getDisplayMetrics());
            TextView message = dialog.findViewById(android.R.id.message);
            // findViewById can return null if the dialog has no message view, so the spacing is
            // applied only when one exists.
            if (message != null) {
                message.setLineSpacing(lineSpacingExtra, 1.0f);
            }
        }
    }

    public interface OnFilesSelectedListener {
        void onFilesSelected(ArrayList files);
    }

    /**
     * The fragment or activity that opened the picker: it receives the chosen files.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<ServerFile> files);
    }

    private static final String EXTRA_CURRENT_FILE = "moe.shizuku.redirectstorage.extra.CURRENT_FILE";
    private static final String EXTRA_CURRENT_LIST = "moe.shizuku.redirectstorage.extra.CURRENT_LIST";
    public static final String EXTRA_SELECTED_FILES = "moe.shizuku.redirectstorage.extra.SELECTED_FILES";
    public static final String EXTRA_ORIGINAL_SELECTED_FILES = "moe.shizuku.redirectstorage.extra.ORIGINAL_SELECTED_FILES";

    public static final int NO_FLAGS = 0;
    public static final int DEFAULT_STATE = 0;

    /**
     * Its items list is replaced on every refreshList, and the fragment is set as its listener for
     * clicks and selection.
     */
    public final ModelListController adapter = new ModelListController();

    public AppBarLayout appBar;
    public View headerView;
    public View footerView;
    public View loadingView;

    public BorderRecyclerView recyclerView;
    public TextView actionButton;
    public HtmlCompatTextView pathText;
    public View pathContainer;

    /**
     * The directory whose children are in currentList; an empty relative path marks the root,
     * where navigateToParent stops. It must be non-null once the views exist, since several
     * methods call getRelativePath on it with no check.
     */
    public ServerFile currentFile;
    /**
     * Prefix shown before the relative path in the header; updateHeader renders it as HTML.
     */
    public String currentPath = "";
    public final Object lock = new Object();

    /**
     * Minimal selection: setSelected removes any entry that a newly selected file isParentOf, so a
     * selected directory implies its contents.
     */
    public final ArrayList<ServerFile> selectedFiles;
    /**
     * Baseline compared with selectedFiles on back press, to decide whether leaving needs a
     * confirmation.
     */
    public final ArrayList<ServerFile> originalSelectedFiles;
    /**
     * Children of currentFile. It starts as an immutable empty list, so code must replace it
     * rather than add to it.
     */
    public List<? extends ServerFile> currentList;
    /**
     * Lazy provider that always yields the live selectedFiles list; it is handed to the adapter in
     * onViewCreated.
     */
    public final Lazy selectionListener;

    public BaseFileListFragment() {
        selectedFiles = new ArrayList<>();
        originalSelectedFiles = new ArrayList<>();
        currentList = Collections.emptyList();
        selectionListener = LazyKt.lazy(() -> selectedFiles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentFile = getArguments() != null ? getArguments().getParcelable(EXTRA_CURRENT_FILE) : null;

        // Both lists are cleared before filling so a second onCreate on the same instance does not
        // duplicate entries.
        selectedFiles.clear();
        if (getArguments() != null) {
            List<ServerFile> list = getArguments().getParcelableArrayList(EXTRA_SELECTED_FILES);
            if (list != null) {
                selectedFiles.addAll(list);
            }
        }

        originalSelectedFiles.clear();
        // When no separate baseline was passed, the incoming selection becomes the baseline, so
        // backing out without changes dismisses at once.
        if (getArguments() != null && getArguments().containsKey(EXTRA_ORIGINAL_SELECTED_FILES)) {
            List<ServerFile> oriList = requireArguments().getParcelableArrayList(EXTRA_ORIGINAL_SELECTED_FILES);
            if (oriList != null) {
                originalSelectedFiles.addAll(oriList);
            }
        } else {
            originalSelectedFiles.addAll(selectedFiles);
        }

        // Saved state wins over arguments for the directory and selection; currentList is only
        // ever restored here, so a fresh start has an empty list until loadDirectory fills it.
        if (savedInstanceState != null) {
            ServerFile savedFile = savedInstanceState.getParcelable(EXTRA_CURRENT_FILE);
            if (savedFile != null) {
                currentFile = savedFile;
            }
            List<ServerFile> savedList = savedInstanceState.getParcelableArrayList(EXTRA_CURRENT_LIST);
            currentList = savedList == null ? new ArrayList<>() : savedList;

            List<ServerFile> savedSelectedFiles = savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_FILES);
            if (savedSelectedFiles != null) {
                selectedFiles.clear();
                selectedFiles.addAll(savedSelectedFiles);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_CURRENT_FILE, currentFile);
        outState.putParcelableArrayList(EXTRA_CURRENT_LIST, new ArrayList<>(currentList));
        outState.putParcelableArrayList(EXTRA_SELECTED_FILES, new ArrayList<>(selectedFiles));
        outState.putParcelableArrayList(EXTRA_ORIGINAL_SELECTED_FILES, new ArrayList<>(originalSelectedFiles));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        appBar = view.findViewById(R.id.app_bar);
        headerView = view.findViewById(R.id.header);
        footerView = view.findViewById(R.id.footer);
        view.findViewById(R.id.credentials);
        loadingView = view.findViewById(R.id.progress_loading);
        recyclerView = view.findViewById(android.R.id.list);
        actionButton = view.findViewById(R.id.action_button);
        pathText = view.findViewById(R.id.path_text);
        pathContainer = view.findViewById(R.id.path_container);

        WindowInsetsHelper insets = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
        // The bottom inset is read once here; the deferred listener below reuses this value rather
        // than reading it again.
        int bottomInset = insets != null ? insets.paddingBottom : 0;

        // insets: the list gets the header's height as extra bottom padding
        if (ViewCompat.isLaidOut(headerView) && !headerView.isLayoutRequested()) {
            WindowInsetsHelper leftHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int left = leftHelper != null ? leftHelper.paddingLeft : 0;
            WindowInsetsHelper topHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int top = topHelper != null ? topHelper.paddingTop : 0;
            WindowInsetsHelper rightHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int right = rightHelper != null ? rightHelper.paddingRight : 0;
            ViewInsetsUtils.updateInsetsParams(recyclerView, left, top, right, headerView.getMeasuredHeight() + bottomInset);
        } else {
            headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so the padding is set from the first
                    // completed header layout only.
                    v.removeOnLayoutChangeListener(this);
                    WindowInsetsHelper leftHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
                    int leftInset = leftHelper != null ? leftHelper.paddingLeft : 0;
                    WindowInsetsHelper topHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
                    int topInset = topHelper != null ? topHelper.paddingTop : 0;
                    WindowInsetsHelper rightHelper = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
                    int rightInset = rightHelper != null ? rightHelper.paddingRight : 0;
                    ViewInsetsUtils.updateInsetsParams(recyclerView, leftInset, topInset, rightInset, v.getMeasuredHeight() + bottomInset);
                }
            });
        }

        actionButton.setOnClickListener(new DispatchClickListener(8, this));

        pathContainer.setOnClickListener(new DispatchingClickListener(6, this));

        view.findViewById(R.id.sdcard_credentials_layout).setOnClickListener(new ClickHandler2(11, this));

        recyclerView.setAdapter(adapter);
        adapter.setSelectionProvider(selectionListener);
        adapter.listener = this;

        // After recreation currentList is already restored, so only the rows are rebuilt; on a
        // fresh start the directory is loaded in the lifecycle scope, which cancels the load if
        // the view owner is destroyed.
        if (savedInstanceState != null) {
            refreshList();
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDirectoryCoroutineKt.loadDirectory(this, continuation));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    public abstract List<ServerFile> listChildren(ServerFile directory);

    /**
     * Default parent step used by navigateToParent; subclasses may override it to navigate
     * differently.
     */
    public ServerFile getNavigationParent(ServerFile file) {
        return file.getParent();
    }

    /**
     * Hook called by refreshList for every row after its selection flags are set and before it is
     * added to the list.
     */
    public void bindItem(RemoteFile file) {
    }

    @Override
    public final void onFileClicked(RemoteFile file) {
        // Only directories react: the back row goes up a level, and any other directory becomes
        // currentFile before the load starts, so the coroutine reads the new directory. Clicks on
        // plain files are ignored.
        if (file.file.isDirectory()) {
            if (file.isBackItem()) {
                // back item
                navigateToParent();
            } else {
                this.currentFile = file.file;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDirectoryCoroutineKt.loadDirectory(this, continuation));
            }
        }
    }

    @Override
    public final void onItemClicked(RemoteFile item) {
        // isDir is set by refreshList to true when the entry is selected itself or covered by a
        // selected ancestor. A row with it false is therefore picked, and one with it true is
        // unpicked.
        if (!item.isDir) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MultiFilesPickerPickCoroutineKt.pick(this, item.file, continuation));
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MultiFilesPickerUnpickCoroutineKt.unpick(this, item.file, continuation));
        }
    }

    /**
     * Default accepts every selection; subclasses may override it to reject some.
     */
    public boolean validateSelection(ArrayList<ServerFile> files) {
        return true;
    }

    /**
     * Returns true only when selectedFiles changed. A null file, selecting an entry already
     * present, or unselecting an entry with no selected ancestor returns false. Example with
     * currentList [/a/b, /a/c] and selection [/a]: unselecting /a/b finds /a as its parent,
     * unselects /a (dropping it and anything under it), adds /a/b and /a/c, then removes /a/b,
     * leaving [/a/c].
     */
    public final boolean setSelected(ServerFile file, boolean selected) {
        if (file == null) {
            return false;
        }

        if (selected) {
            if (selectedFiles.contains(file)) {
                return false;
            }
            // remove children to keep minimum set
            CollectionsKt.removeAll(selectedFiles, new ParentMatchPredicate(file));
            selectedFiles.add(file);
            return true;
        } else {
            if (selectedFiles.contains(file)) {
                // remove children to keep minimum set
                CollectionsKt.removeAll(selectedFiles, new ParentMatchPredicateB(file));
                selectedFiles.remove(file);
                return true;
            } else {
                // if no parent contains, can't perform remove
                boolean hasSelectedParent = false;
                for (ServerFile item : selectedFiles) {
                    if (item.isParentOf(file)) {
                        hasSelectedParent = true;
                        break;
                    }
                }
                if (!hasSelectedParent) {
                    return false;
                }

                // remove parent
                if (!setSelected(file.getParent(), false)) {
                    return false;
                }

                // add other files in current page
                for (ServerFile f : currentList) {
                    if (!selectedFiles.contains(f)) {
                        selectedFiles.add(f);
                    }
                }
                selectedFiles.remove(file);
                return true;
            }
        }
    }

    @Override
    public final void setupWindow() {
        // getDialog() must be non-null here. Colour 0 is fully transparent, so both system bars
        // show the content behind them.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setStatusBarColor(0);
        }
        if (window != null) {
            window.setNavigationBarColor(0);
        }
        int sdk = Build.VERSION.SDK_INT;
        // Cutout mode needs API 28 and the navigation-bar contrast switch needs API 29, so older
        // devices skip each one.
        if (sdk >= 28) {
            if (window != null) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (sdk >= 29 && window != null) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Always consumes the back press. Below the root it only goes up a level; at the root it
        // closes the window.
        boolean success = navigateToParent();
        if (!success) {
            // containsAll in both directions compares the two lists as sets, ignoring order and
            // duplicates; any difference asks for confirmation before dismissing.
            if (originalSelectedFiles.containsAll(selectedFiles) && selectedFiles.containsAll(originalSelectedFiles)) {
                dismiss();
            } else {
                var activity = getActivity();
                // With no attached activity no dialog can be built, so the press is consumed and
                // nothing happens.
                if (activity != null) {
                    DialogBuilder dialog = new DialogBuilder(activity);
                    dialog.setTitle(R.string.unsaved_changes_title);
                    dialog.setMessage(R.string.unsaved_changes_message);
                    dialog.setPositiveButton(android.R.string.yes, (d, which) -> dismiss());
                    dialog.setNegativeButton(android.R.string.no, null);
                    dialog.show();
                }
            }
        }
        return true;
    }

    /**
     * A tap on the path bar goes up one directory.
     */
    public final void onActionClick() {
        navigateToParent();
    }

    /**
     * Opens the folder picker over the source app's storage of a mount, with the mount's folders
     * selected; the chosen folders go to the fragment that shows it.
     */
    public static void showDirBrowser(FragmentManager manager, String sourcePackage, String targetPackage,
                                      String sourceLabel, String targetLabel, int userId, ArrayList<String> selected) {
        RestrictedDirectoryListFragment.Factory.create(userId, sourcePackage, selected, false)
                .show(manager, "dir_browser");
    }

    public final boolean navigateToParent() {
        // At the root the relative path is empty, so this returns false and onBackPressed moves on
        // to closing the window.
        if (currentFile.getRelativePath().length() > 0) {
            currentFile = getNavigationParent(currentFile);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDirectoryCoroutineKt.loadDirectory(this, continuation));
            return true;
        }
        return false;
    }

    public final void refreshList() {
        ArrayList<RemoteFile> list = new ArrayList<>();
        updateHeader();

        // collectionSizeOrDefault returns the size for a collection and 10 otherwise, so it only
        // presizes the list.
        List<RemoteFile> childList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(currentList, 10));
        for (ServerFile currentChild : currentList) {
            RemoteFile item = new RemoteFile(currentChild, false, 1022);
            item.isChecked = !currentChild.isDirectory();
            // The row flags are derived from the selection: isStarred means no selected ancestor,
            // isDir means the entry is selected or covered, and isSelected is the reverse of
            // isDir.
            item.isHidden = currentChild.deleted;
            boolean hasSelectedParent = false;
            for (ServerFile file : selectedFiles) {
                if (file.isParentOf(currentChild)) {
                    hasSelectedParent = true;
                    break;
                }
            }
            item.isStarred = !hasSelectedParent;
            item.isDir = selectedFiles.contains(currentChild) || !item.isStarred;
            item.isSelected = !item.isDir;

            // Counts the selected descendants of a directory row. Example: for child /a with
            // selection [/a/x (directory), /a/y.txt, /b], sortKey gains one and order gains one,
            // while /b counts for neither.
            for (ServerFile file : selectedFiles) {
                if (currentChild.isParentOf(file)) {
                    if (file.isDirectory()) {
                        item.sortKey++;
                    } else {
                        item.order++;
                    }
                }
            }

            bindItem(item);
            childList.add(item);
        }

        list.addAll(childList);
        // The diff must be computed against the old items before adapter.items is replaced;
        // dispatching it then updates only the changed rows.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ModelListController.ModelDiffCallback(adapter.items, list));
        adapter.items = list;
        diffResult.dispatchUpdatesTo(adapter);
        // the action button's count and the empty footer follow the list
        recyclerView.post(new DispatchRunnable2(6, this));
    }

    public final void updateHeader() {
        CharSequence instruction = null;

        // At the root only currentPath is shown and the path bar is hidden. Below it, for example,
        // "Storage" and "DCIM/Camera" become "Storage<br>DCIM/Camera", which puts the relative
        // path on a second line.
        if (currentFile.getRelativePath().length() == 0) {
            instruction = currentPath;
        } else {
            instruction = currentPath + "<br>" + currentFile.getRelativePath();
        }
        pathText.setHtmlText(instruction.toString());
        pathContainer.setVisibility(currentFile.getRelativePath().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
