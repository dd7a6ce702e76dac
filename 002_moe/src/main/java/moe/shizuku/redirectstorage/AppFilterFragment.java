/*
 * Shows a dialog for picking apps and a filter mode: 1 for the blacklist button, 2 for the
 * whitelist one. onCreate settles the mode from saved state, arguments or preferences, and
 * onDialogViewCreated binds the views and then either loads installed packages on an IO thread or
 * reuses a restored list. Loaded apps go into allApps with a parallel selected array whose indexes
 * match list positions. The adapter gets that same array, so SelectionObserver counts the
 * adapter's toggles whenever it reports a change. The search box narrows the list through the
 * adapter's KeywordFilter as the text changes.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog to choose apps
 */
public class AppFilterFragment extends BaseAlertDialogFragment {

    public interface Callback {

    }

    /**
     * Keys are prefixed with the class name so they don't clash with other keys; onCreate reads
     * EXTRA_FILTER_MODE and EXTRA_FILTER_LIST from the arguments.
     */
    public static final String ACTION_SAVE = AppFilterFragment.class.getName() + ".action.SAVE";
    public static final String EXTRA_FILTER_MODE = AppFilterFragment.class.getName() + ".extra.FILTER_MODE";
    public static final String EXTRA_FILTER_LIST = AppFilterFragment.class.getName() + ".extra.FILTER_LIST";

    /**
     * Holds 1 or 2 once onCreate has run, because a zero from preferences or arguments is turned
     * into 1.
     */
    public int filterMode;
    public List<AppEntry> allApps;
    public final AppFilterAdapter adapter = new AppFilterAdapter();
    /**
     * Holds one flag per entry of allApps at the same index; both stay null until the apps load or
     * state is restored.
     */
    public boolean[] selected;
    public RadioGroup filterModeGroup;
    public EditText searchBox;
    public RecyclerView recyclerView;
    public TextView countText;
    public Button confirmButton;
    public ProgressBar progressBar;
    /**
     * Holds the background load so that onDestroyView can cancel it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Package names that start selected; set to null on restore, since the saved selected array
     * already carries the choice.
     */
    public ArrayList filterList;

    public AppFilterFragment() {
        // Registered once here, so it stays attached for as long as the adapter exists.
        adapter.registerAdapterDataObserver(new SelectionObserver());
    }

    /**
     * Must run on the main thread after the views are bound; it hands the adapter the list and the
     * shared selection array, then refreshes the filter so the current keyword applies to the new
     * data.
     */
    public final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        adapter.apps = allApps;
        adapter.selected = selected;
        adapter.filter.refresh();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore, the app list, its selection and the keyword come back from the bundle, so no
        // reload is needed when allApps was saved.
        if (savedInstanceState != null) {
            filterMode = savedInstanceState.getInt("moe.shizuku.redirectstorage.state.CHOICE");
            allApps = savedInstanceState.getParcelableArrayList("moe.shizuku.redirectstorage.state.ALL_APPS");
            selected = savedInstanceState.getBooleanArray("moe.shizuku.redirectstorage.state.SELECTED");

            String keyword = savedInstanceState.getString("moe.shizuku.redirectstorage.state.APP_FILTER_KEYWORD");
            adapter.keyword = keyword;
            KeywordFilter filter = adapter.filter;
            String currentKeyword = filter.keyword;
            // The filter is refreshed only when the keyword changed; a null current keyword always
            // refreshes.
            if (currentKeyword == null || !currentKeyword.equals(keyword)) {
                filter.keyword = keyword;
                filter.refresh();
            }

            filterList = null;
        } else {
            // Arguments override the preference: preference 2 with argument mode 1 gives 1, while
            // arguments without the mode key read as 0 and end up as 1.
            filterMode = AppPrefs.getPreferences().getInt("file_monitor_package_filter_mode", 0);

            if (getArguments() != null) {
                filterMode = getArguments().getInt(EXTRA_FILTER_MODE);
                filterList = getArguments().getStringArrayList(EXTRA_FILTER_LIST);
            }

            // fall back to mode 1 when no mode is set
            if (filterMode == 0) {
                filterMode = 1;
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_app_filter;
    }

    @Override
    public final void configureBuilder(@NonNull DialogBuilder builder,
            @Nullable Bundle savedInstanceState) {
        builder.setTitle(R.string.dialog_configure_app_filter_mode_title);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Disposes the pending load, so onAppsLoaded never runs against views that are gone.
        disposables.clear();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved before the load finishes, so the recreated fragment finds allApps null
        // and loads again.
        if (allApps != null && selected != null) {
            outState.putParcelableArrayList("moe.shizuku.redirectstorage.state.ALL_APPS", new ArrayList<>(allApps));
            outState.putBooleanArray("moe.shizuku.redirectstorage.state.SELECTED", selected);
        }

        outState.putString("moe.shizuku.redirectstorage.state.APP_FILTER_KEYWORD", adapter.keyword);
    }

    @Override
    public final void onDialogViewCreated(@NonNull AlertDialog dialog,
            @NonNull View dialogView, @Nullable Bundle savedInstanceState) {
        filterModeGroup = dialogView.findViewById(R.id.radio_group);
        searchBox = dialogView.findViewById(android.R.id.edit);
        recyclerView = dialogView.findViewById(android.R.id.list);
        countText = dialogView.findViewById(R.id.text);
        confirmButton = dialogView.findViewById(android.R.id.button1);
        progressBar = dialogView.findViewById(android.R.id.progress);

        // Any checked id other than the blacklist button gives mode 2.
        filterModeGroup.setOnCheckedChangeListener((group, checkedId) -> filterMode = checkedId == R.id.filter_mode_blacklist ? 1 : 2);
        dialogView.findViewById(R.id.select_all_button).setOnClickListener(new DispatchingClickListener(4, this));
        dialogView.findViewById(R.id.deselect_all_button).setOnClickListener(new ClickHandler2(7, this));
        confirmButton.setOnClickListener(new ClickHandler(4, this));
        dialogView.findViewById(android.R.id.button2).setOnClickListener(new ActionClickListener3(7, this));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                adapter.keyword = keyword;
                KeywordFilter filter = adapter.filter;
                String currentKeyword = filter.keyword;
                // Skips the refresh when the typed text already equals the filter's keyword.
                if (currentKeyword == null || !currentKeyword.equals(keyword)) {
                    filter.keyword = keyword;
                    filter.refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The list follows the text as it is typed: the search key only closes the keyboard.
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            v.getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });

        recyclerView.setAdapter(adapter);

        // The listener above is already set, so this check also runs it: mode 1 stays 1, and any
        // other value, such as 3 from preferences, becomes 2.
        filterModeGroup.check(filterMode == 1
                ? R.id.filter_mode_blacklist
                : R.id.filter_mode_whitelist);

        // allApps is null on first creation, or when state was saved before loading ended.
        if (allApps == null) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            PackageManager pm = requireContext().getPackageManager();

            // load the apps in the background and deliver them on the main thread
            Disposable observer = Observable.fromCallable(() -> pm.getInstalledPackages(0))
                    .flatMap(Observable::fromIterable)
                    .map(info -> new AppEntry(info.packageName, info.applicationInfo.uid / 100000,
                            info.applicationInfo, info.applicationInfo.loadLabel(pm), info.sharedUserId))
                    .toSortedList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAppsLoaded, Throwable::printStackTrace);

            disposables.add(observer);
        } else {
            showList();
        }
    }

    /**
     * Loaded apps, sorted: those of the filter list given in the arguments start selected.
     */
    public final void onAppsLoaded(List<AppEntry> apps) {
        allApps = apps;
        // New flags default to false; an entry becomes true only when filterList names its
        // package, so a filterList of ["a.b"] marks just that entry.
        selected = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            selected[i] = filterList != null && filterList.contains(apps.get(i).packageName);
        }
        showList();
    }

    public final class SelectionObserver extends RecyclerView.AdapterDataObserver {
        // counts the selected apps and enables the confirm button when at least one is selected
        @Override
        public final void onChanged() {
            int count = 0;
            // A null array counts as zero, so before loading the text shows 0 and the confirm
            // button is disabled.
            for (int i = 0; i < (selected != null ? selected.length : 0); i++) {
                if (selected[i]) {
                    count++;
                }
            }

            countText.setText(getString(R.string.dialog_configure_app_filter_mode_selected_text, count));
            confirmButton.setEnabled(count > 0);
        }

        /**
         * Every range notification is routed to onChanged for a full recount.
         */
        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onStateRestorationPolicyChanged() {
            onChanged();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
