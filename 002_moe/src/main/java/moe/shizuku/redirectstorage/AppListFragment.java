/*
 * Shows a searchable list of apps in a RecyclerView whose adapter is a PackagesViewModel.
 * onViewCreated finds the views, pads the list so its last rows clear the bottom bar, and builds
 * the adapter. On first creation it then starts a PackagesListLoader coroutine with any
 * preselected packages from the arguments; after recreation it restores the saved app list and
 * search query instead, without reloading. Typing in the search box feeds the adapter's filter,
 * and every adapter change re-checks the empty text. Subclasses must supply convertItems and may
 * override getViewMode, where mode 1 hides the OK button and the empty text.
 */
package moe.shizuku.redirectstorage;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rikka.widget.borderview.BorderRecyclerView;

public abstract class AppListFragment extends BaseFragment {

    /**
     * Argument key for the preselected entries handed to the loader on first creation; the
     * class-name prefix keeps it apart from other extras.
     */
    public static final String EXTRA_SELECTED_PACKAGES
            = AppListFragment.class.getName() + ".extra.SELECTED_PACKAGES";

    public interface Callback {

        void onResult(String action, ArrayList<AppEntry> packages);
    }

    public View contentView;
    public EditText searchBox;
    public BorderRecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;

    /**
     * Serves both as the RecyclerView adapter and as the holder of the loaded apps, the shown
     * items and the search filter.
     */
    public PackagesViewModel adapter;

    /**
     * Keeps the adapter's filter in step with the search box.
     */
    public final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box maps to a null query, so clearing the text clears the filter.
            boolean empty = s != null && s.length() == 0;
            String query = empty ? null : String.valueOf(s);
            SearchFilter filter = adapter.filter;
            String current = filter.query;
            // Refreshes only when the query changes: with "cam" stored, typing "came" refreshes,
            // while an edit that leaves "cam" does not. A null stored query always refreshes.
            if (current == null || !current.equals(query)) {
                filter.query = query;
                filter.refresh();
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        searchBox = view.findViewById(R.id.edit_query);
        recyclerView = view.findViewById(android.R.id.list);
        progressBar = view.findViewById(android.R.id.progress);
        emptyView = view.findViewById(2131296811);
        contentView = view.findViewById(R.id.fragment_content);

        searchBox.addTextChangedListener(searchWatcher);

        BorderRecyclerView listView = recyclerView;
        // Any padding whose helper is missing falls back to 0.
        WindowInsetsHelper insetsHelper = ViewInsetsUtils.getWindowInsetsHelper(listView);
        // The bottom padding is read once, now. Left, top and right are read again when the update
        // runs.
        int bottom = insetsHelper != null ? insetsHelper.paddingBottom : 0;
        // A view that has not been laid out, or has a layout pending, has no final measured height
        // yet, so the padding waits for contentView's next layout pass.
        if (!ViewCompat.isLaidOut(contentView) || contentView.isLayoutRequested()) {
            // Wait for the bottom bar to be measured before padding the list.
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public final void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // Removed first so the padding is applied once, not again on every later
                    // layout.
                    v.removeOnLayoutChangeListener(this);
                    BorderRecyclerView listView = recyclerView;
                    WindowInsetsHelper _insetsHelper = ViewInsetsUtils.getWindowInsetsHelper(listView);
                    int left2 = _insetsHelper != null ? _insetsHelper.paddingLeft : 0;
                    BorderRecyclerView listView2 = recyclerView;
                    WindowInsetsHelper _insetsHelper2 = ViewInsetsUtils.getWindowInsetsHelper(listView2);
                    int top2 = _insetsHelper2 != null ? _insetsHelper2.paddingTop : 0;
                    BorderRecyclerView listView3 = recyclerView;
                    WindowInsetsHelper _insetsHelper3 = ViewInsetsUtils.getWindowInsetsHelper(listView3);
                    int right2 = _insetsHelper3 != null ? _insetsHelper3.paddingRight : 0;
                    // Bottom padding is the inset padding plus the bar height, e.g. 48 + 56 = 104
                    // px, so the last row can scroll above the bar.
                    ViewInsetsUtils.updateInsetsParams(listView, left2, top2, right2, bottom + v.getMeasuredHeight());
                }
            });
        } else {
            BorderRecyclerView listView1 = recyclerView;
            WindowInsetsHelper _insetsHelper1 = ViewInsetsUtils.getWindowInsetsHelper(listView1);
            int left1 = _insetsHelper1 != null ? _insetsHelper1.paddingLeft : 0;
            WindowInsetsHelper _insetsHelper2 = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int top1 = _insetsHelper2 != null ? _insetsHelper2.paddingTop : 0;
            WindowInsetsHelper _insetsHelper3 = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int right1 = _insetsHelper3 != null ? _insetsHelper3.paddingRight : 0;
            ViewInsetsUtils.updateInsetsParams(listView1, left1, top1, right1, bottom + contentView.getMeasuredHeight());
        }

        adapter = new PackagesViewModel(getViewMode());
        // On restore, the list comes from the bundle and nothing is reloaded. Both items and
        // apps then point to the same list.
        if (savedInstanceState != null) {
            // Null when the bundle has no list; the adapter's own list is then kept.
            List items = savedInstanceState.getParcelableArrayList(PackagesViewModel.KEY_ITEMS);
            if (items == null) {
                items = adapter.apps;
            }
            adapter.apps = items;
            adapter.items = items;
            adapter.refreshItems();
        }
        RecyclerView.Adapter baseAdapter = adapter;
        // Each data change, including filter refreshes, re-runs updateEmptyView.
        baseAdapter.registerAdapterDataObserver(new AdapterChangeObserver(this::updateEmptyView));

        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());

        // Mode 1 has no OK button and keeps the empty text hidden.
        if (getViewMode() == 1) {
            view.findViewById(R.id.button_ok).setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.button_ok).setOnClickListener(new ClickHandler2(12, this));
        }

        if (savedInstanceState == null) {
            // Without arguments the loader gets a null selection.
            ArrayList selectedPackages = getArguments() != null ? getArguments().getParcelableArrayList(EXTRA_SELECTED_PACKAGES) : null;
            progressBar.setVisibility(View.VISIBLE);
            // The load runs in the fragment's lifecycle scope, so it is cancelled when that
            // lifecycle is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> new PackagesListLoader(this, selectedPackages).load(continuation));
        } else {
            // The key is built from the runtime class name, as in onSaveInstanceState, so each
            // subclass keeps its own entry.
            String searchWord = savedInstanceState.getString(getClass().getSimpleName() + ".state.SEARCH_WORD");
            SearchFilter filter = adapter.filter;
            String current = filter.query;
            if (current == null || !current.equals(searchWord)) {
                filter.query = searchWord;
                filter.refresh();
            }
            // The filter already holds a non-null word, so the TextWatcher fired by setText sees
            // no change and skips a second refresh.
            searchBox.setText(searchWord);
            // No load runs on restore, so the spinner is hidden at once.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses override this; 0 shows the OK button and the empty text.
     */
    public int getViewMode() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    /**
     * Subclasses turn the loaded app sources into list entries.
     */
    public abstract List<AppEntry> convertItems(List<? extends AppInfoSource> apps);

    public void onDataLoaded(SelectableAppInfo appInfo) {
    }

    /**
     * The empty text shows while the list has no rows; view mode 1 never shows it.
     */
    public final void updateEmptyView() {
        if (getViewMode() != 1) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Transparent bars (color 0) let the list draw under the system bars, which the inset
        // padding then clears.
        Window window = requireActivity().getWindow();
        if (window != null) {
            window.setStatusBarColor(0);
        }
        if (window != null) {
            window.setNavigationBarColor(0);
        }
        // Drawing into the display cutout needs API 28. Turning off navigation bar contrast needs
        // API 29.
        if (Build.VERSION.SDK_INT >= 28) {
            if (window != null) {
                // Short-edges mode lets the window extend into a cutout on the screen's short
                // edges.
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= 29) {
                if (window != null) {
                    // Stops the system from drawing a contrast scrim behind the transparent
                    // navigation bar.
                    window.setNavigationBarContrastEnforced(false);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied because putParcelableArrayList takes an ArrayList. All loaded apps are saved, and
        // they become the whole list on restore.
        ArrayList items = new ArrayList(adapter.apps);
        // The key matches the one onViewCreated reads to rebuild both apps and items.
        outState.putParcelableArrayList(PackagesViewModel.KEY_ITEMS, items);
        // Null when the view was never created; then no query is saved and a restore reads a null
        // word.
        if (searchBox != null) {
            outState.putString(getClass().getSimpleName() + ".state.SEARCH_WORD",
                    searchBox.getText() != null ? searchBox.getText().toString() : null);
        }
    }
}
