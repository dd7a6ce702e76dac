/*
 * Directory picker dialog that lists files below a storage path for one user through a file-source
 * flow. The listing drops entries matched by ExcludeAndroidFilter and names starting with a dot,
 * and any listing error is mapped to an empty flow. onCreate reads the excluded directories and
 * the user id from the arguments, and loadFiles and refreshOkState depend on them. OK is enabled
 * only for a path that is deep enough, lies outside every excluded directory and has no leading
 * Android segment. When the content changes, a hosting ShareFragment gets the path without its
 * leading slash.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ServerDirectoryFragment extends FilePickerFragment {

    public static final int DEFAULT_INT;

    public ArrayList<String> excludeDirs;
    public int userId;

    static {
        DEFAULT_INT = 0;
    }

    @Override
    public final void onDialogCreated(androidx.appcompat.app.d dialog) {
        super.onDialogCreated(dialog);
        // getButton only works once the dialog exists, which is why the listener is attached here.
        // Setting the button's own click listener replaces the AlertDialog handling that would
        // otherwise dismiss the dialog on click.
        getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new ViewClickListener(4, this));
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedState) {
        super.configureBuilder(builder, savedState);
        builder.setTitle(R.string.choose_app_system_local_dir);
        // The null listener set here is superseded by the click listener attached in
        // onDialogCreated.
        builder.setNeutralButton(R.string.cancel, null);
    }

    @Override
    public final List<ServerFile> loadFiles() {
        // The stream starts from the single current path.
        FlowSource pathSource = FlowSource.just(currentPath);
        final class ListFilesFunction extends FunctionBase implements Function1 {
            @Override
            public final Object invoke(Object path) {
                // Resolves the path against the storage root of the user read from the arguments
                // in onCreate.
                ServerFile file = ServerFile.fromStorageRoot((String) path, ServerDirectoryFragment.this.userId);
                return FlowSource.create(FileSources.forFile(0, file), FileSources.withFile(file, 0));
            }

            public ListFilesFunction() {
                super(1);
            }
        }
        ListFilesFunction listFiles = new ListFilesFunction();
        // Each path is expanded into the flow of its file entries, and FunctionAdapter bridges the
        // function into flatMap.
        FlowSource files = pathSource.flatMap(new FunctionAdapter(listFiles, 1));
        ExcludeAndroidFilter excludeAndroid = ExcludeAndroidFilter.INSTANCE;
        PredicateAdapter excludeAndroidPredicate = new PredicateAdapter(excludeAndroid, 2);
        // Filters run in this order: first the Android-path check, then the dotfile check on what
        // remains.
        FilterFlow withoutAndroid = new FilterFlow<>(files, excludeAndroidPredicate);
        VisibleFileFilter visibleFiles = VisibleFileFilter.INSTANCE;
        TestAdapter visiblePredicate = new TestAdapter(visibleFiles, 1);
        FilterFlow visible = new FilterFlow<>(withoutAndroid, visiblePredicate);
        ErrorIgnoreHandler ignoreErrors = ErrorIgnoreHandler.INSTANCE;
        MapperAdapter fallback = new MapperAdapter(ignoreErrors, 1);
        // Wraps the filtered flow with a fallback that maps any throwable to EmptyFlow through
        // ErrorIgnoreHandler.
        ErrorResumeFlow resumed = new ErrorResumeFlow<>(visible, fallback);
        int bufferSize = FlowSource.BUFFER_SIZE;
        // The shared buffer size must pass verifyPositive before it is used to collect the flow
        // into a list.
        Checks.verifyPositive(bufferSize, "bufferSize");
        return ListUtils.toList(new BlockingIterable<>(resumed, bufferSize));
    }

    @Override
    public final void onAdapterReady(String initialPath) {
        // Enters the initial directory before refreshing, so the refresh lists that directory.
        this.enterDirectory(initialPath);
        this.performRefresh();
    }

    @Override
    public final void setCurrentPath(String path) {
        super.setCurrentPath(path);
        // The description text is followed directly by the path, and the combined string is parsed
        // as HTML before display.
        Spanned spanned = HtmlUtils.fromHtml(requireContext().getString(R.string.file_picker_local_dir_desc) + path);
        (pathView == null ? null : pathView).setText(spanned);
    }

    @Override
    public final void onContentChanged() {
        String currentPath = this.currentPath;
        if (TextChecks.startsWith(currentPath, "/", false)) {
            // Removes only the first slash, so "/storage/x" becomes "storage/x"; a path without a
            // leading slash is left unchanged.
            currentPath = Pattern.compile("/").matcher(currentPath).replaceFirst("");
        }
        // Only a ShareFragment parent is updated; with any other parent this method does nothing.
        androidx.fragment.app.k fragment = parentFragment;
        if (fragment instanceof ShareFragment) {
            ShareFragment host = (ShareFragment) fragment;
            ShareState state = host.getShareState();
            // Writes the path and raises pending only when the path actually changed, so repeated
            // refreshes of one directory do not mark the state again.
            if (!ObjectChecks.areEqual(state.path, currentPath)) {
                state.path = currentPath;
                state.pending = true;
            }
            // The scroll is requested whether or not the path changed.
            ListPanel list = host.list;
            (list == null ? null : list).scrollAfter(3L);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments bundle was set.
        // refreshOkState iterates excludeDirs, so exclude_dirs must be supplied, and a missing
        // user_id reads as 0.
        excludeDirs = requireArguments().getStringArrayList("exclude_dirs");
        userId = requireArguments().getInt("user_id");
    }

    @Override
    public final void refreshOkState() {
        // An empty path and the bare root "/" never allow OK.
        boolean okEnabled = currentPath.length() >= 1 && !ObjectChecks.areEqual(currentPath, "/");
        for (String dir : excludeDirs) {
            // Any excluded directory that the current path starts with disables OK, and once OK is
            // false the loop stops at the first entry.
            boolean insideExcluded = TextChecks.startsWith(currentPath, dir, false) || !okEnabled;
            if (insideExcluded) {
                okEnabled = false;
                break;
            }
        }
        String path = currentPath;
        String[] delimiters = {"/"};
        String delimiter = delimiters[0];
        List parts;
        if (delimiter.length() == 0) {
            SplitSequence split = TextSplit.splitSequence(path, delimiters, false, 0);
            IterableWrapper2 iterable = new IterableWrapper2(split);
            ArrayList parts2 = new ArrayList(CollectionUtils.copyOf(iterable, 10));
            for (IndexRange range : (Iterable<IndexRange>) iterable) {
                parts2.add(TextSplit.substring(path, range));
            }
            parts = parts2;
        } else {
            parts = TextSplit.split(0, path, delimiter, false);
        }
        List trimmed;
        if (!parts.isEmpty()) {
            // Walks back to the last non-empty segment and keeps the first nextIndex()+1 parts, so
            // trailing empty segments from a final slash are dropped.
            ListIterator iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
                if (((String) iterator.previous()).length() != 0) {
                    trimmed = ListUtils.copyFirst(parts, iterator.nextIndex() + 1);
                    String[] result = (String[]) trimmed.toArray(new String[0]);
                    // Needs more than two segments. If "/a/b" splits into "", "a", "b", that is
                    // three segments and passes, while "/a" gives two and fails.
                    boolean okValid = okEnabled & result.length > 2;
                    for (String segment : result) {
                        if (!TextUtils.isEmpty(segment)) {
                            // Only the first non-empty segment is checked, so "/Android/data" is
                            // refused while "/x/Android" is not.
                            okValid = okValid & !ObjectChecks.areEqual("Android", segment);
                            break;
                        }
                    }
                    setPositiveButtonEnabled(okValid);
                    return;
                }
            }
        }
        // Reached when every segment is empty or there are none, for example a path of only
        // slashes. A zero-length result always fails the length test, so OK ends disabled.
        trimmed = Lists.EMPTY;
        String[] result = (String[]) trimmed.toArray(new String[0]);
        boolean okValid = okEnabled & result.length > 2;
        for (String segment : result) {
            if (!TextUtils.isEmpty(segment)) {
                okValid = okValid & !ObjectChecks.areEqual("Android", segment);
                break;
            }
        }
        setPositiveButtonEnabled(okValid);
    }

    @Override
    public final void onDialogViewCreated(androidx.appcompat.app.d dialog, View root, Bundle savedState) {
        super.onDialogViewCreated(dialog, root, savedState);
        String messageText = getString(R.string.custom_local_dir_warning);
        if (messageText == null) {
            // The warning text is shown as HTML in the message view; a null string hides the view.
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setHtmlText(messageText);
        }
    }
}
