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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import rikka.widget.borderview.BorderRecyclerView;

/**
 * Searchable, selectable list of apps. Subclasses decide the view mode, the flags and how loaded
 * apps become rows.
 */
public abstract class AppListFragment extends BaseFragment {

    public static final String EXTRA_SELECTED_PACKAGES
            = AppListFragment.class.getName() + ".extra.SELECTED_PACKAGES";

    public interface Callback {

        void onResult(String action, ArrayList packages);
    }

    public View contentView;
    public EditText searchBox;
    public BorderRecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;

    public PackagesViewModel adapter;

    /**
     * Pushes edits in the search box into the adapter's filter.
     */
    public final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text clears the filter with a null query.
            boolean empty = s != null && s.length() == 0;
            String query = empty ? null : String.valueOf(s);
            SearchFilter filter = adapter.filter;
            String current = filter.query;
            // Refreshes only on a change. A null current query always refreshes, even when the new
            // one is also null.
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
        WindowInsetsHelper insetsHelper = ViewInsetsUtils.getWindowInsetsHelper(listView);
        // The top inset is read once, now. Left, right and bottom are read again when the update
        // runs.
        int top = insetsHelper != null ? insetsHelper.top : 0;
        WeakHashMap<View, ViewAnimator> animatorMap = ViewCompatHelper.animatorMap;
        if (!ViewCompatHelper.LayoutState.isLaidOut(contentView) || contentView.isLayoutRequested()) {
            // Wait for the bottom bar to be measured before padding the list.
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public final void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // Removed on the first call, so the padding is applied once.
                    v.removeOnLayoutChangeListener(this);
                    BorderRecyclerView listView = recyclerView;
                    WindowInsetsHelper _insetsHelper = ViewInsetsUtils.getWindowInsetsHelper(listView);
                    int left2 = _insetsHelper != null ? _insetsHelper.left : 0;
                    BorderRecyclerView listView2 = recyclerView;
                    WindowInsetsHelper _insetsHelper2 = ViewInsetsUtils.getWindowInsetsHelper(listView2);
                    int right2 = _insetsHelper2 != null ? _insetsHelper2.right : 0;
                    BorderRecyclerView listView3 = recyclerView;
                    WindowInsetsHelper _insetsHelper3 = ViewInsetsUtils.getWindowInsetsHelper(listView3);
                    int bottom2 = _insetsHelper3 != null ? _insetsHelper3.bottom : 0;
                    // Before layout the measured height is 0, which is why this waits for the
                    // layout pass.
                    ViewInsetsUtils.updateInsetsParams(listView, left2, right2, bottom2, top + v.getMeasuredHeight());
                }
            });
        } else {
            BorderRecyclerView listView1 = recyclerView;
            WindowInsetsHelper _insetsHelper1 = ViewInsetsUtils.getWindowInsetsHelper(listView1);
            int left1 = _insetsHelper1 != null ? _insetsHelper1.left : 0;
            WindowInsetsHelper _insetsHelper2 = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int right1 = _insetsHelper2 != null ? _insetsHelper2.right : 0;
            WindowInsetsHelper _insetsHelper3 = ViewInsetsUtils.getWindowInsetsHelper(recyclerView);
            int bottom1 = _insetsHelper3 != null ? _insetsHelper3.bottom : 0;
            ViewInsetsUtils.updateInsetsParams(listView1, left1, right1, bottom1, top + contentView.getMeasuredHeight());
        }

        adapter = new PackagesViewModel(getViewMode());
        // On restore, the list comes from the bundle and nothing is reloaded. Both items and
        // filteredItems then point to the same list.
        if (savedInstanceState != null) {
            List items = savedInstanceState.getParcelableArrayList(PackagesViewModel.KEY_ITEMS);
            if (items == null) {
                items = adapter.filteredItems;
            }
            adapter.filteredItems = items;
            adapter.items = items;
            adapter.refreshItems();
        }
        RecyclerView.Adapter baseAdapter = adapter;
        baseAdapter.registerAdapterDataObserver(new AdapterChangeObserver(new FragmentAction(3, this)));

        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.button_cancel).setOnClickListener(new ClickAction(12, this));

        // View mode 1 has no confirm step, so the OK button and the empty view are hidden.
        if (getViewMode() == 1) {
            view.findViewById(R.id.button_ok).setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.button_ok).setOnClickListener(new ButtonAction(8, this));
        }

        // Apps are loaded only on first creation. The progress bar stays visible until the loader
        // hides it.
        if (savedInstanceState == null) {
            ArrayList selectedPackages = arguments != null ? arguments.getParcelableArrayList(EXTRA_SELECTED_PACKAGES) : null;
            progressBar.setVisibility(View.VISIBLE);
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PackagesListLoader(this, selectedPackages, null));
        } else {
            // The key uses the runtime subclass name, so each subclass keeps its own word. It must
            // match the key used in onSaveInstanceState.
            String searchWord = savedInstanceState.getString(getClass().getSimpleName() + ".state.SEARCH_WORD");
            SearchFilter filter = adapter.filter;
            String current = filter.query;
            // The filter is set before setText. For a non-empty word, the watcher fired by setText
            // then sees an equal query and skips a second refresh.
            if (current == null || !current.equals(searchWord)) {
                filter.query = searchWord;
                filter.refresh();
            }
            searchBox.setText(searchWord);
            progressBar.setVisibility(View.GONE);
        }
    }

    public int getViewMode() {
        return 0;
    }

    /**
     * Hook for subclasses. Returns 0 by default.
     */
    public int getFlags() {
        return 0;
    }

    /**
     * Maps the loaded apps to the rows the adapter shows.
     */
    public abstract List<AppEntry> convertItems(List<? extends AppInfoSource> apps);

    public void onDataLoaded(SelectableAppInfo appInfo) {
    }

    @Override
    public final void onStart() {
        Window window = activity.getWindow();
        if (window != null) {
            // Color 0 makes the status and navigation bars fully transparent.
            window.setStatusBarColor(0);
        }
        if (window != null) {
            window.setNavigationBarColor(0);
        }
        // Dark bar icons need API 28. Turning off navigation bar contrast needs API 29.
        if (Build.VERSION.SDK_INT >= 28) {
            if (window != null) {
                WindowUtils.setDarkIcons(window);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                if (window != null) {
                    NavigationBarHelper.disableNavigationBarContrast(window);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied because putParcelableArrayList takes an ArrayList. Only the filtered rows are
        // saved, and they become the whole list on restore.
        ArrayList items = new ArrayList(adapter.filteredItems);
        outState.putParcelableArrayList(PackagesViewModel.KEY_ITEMS, items);
        // The search box is null if the view was never created.
        if (searchBox != null) {
            outState.putString(getClass().getSimpleName() + ".state.SEARCH_WORD",
                    searchBox.getText() != null ? searchBox.getText().toString() : null);
        }
    }
}
