/*
 * Browses one app's storage for a given package and user, listing a directory into a RecyclerView
 * and opening files with an external app. The current path, sort mode and load flags live in a
 * ViewModel, while a breadcrumb trail mirrors the directories entered. Tapping a directory extends
 * the path, pushes a crumb and calls reload; going up or tapping a crumb rebuilds the path from
 * the crumbs and reloads. Each reload clears the adapter, then fills it from combined list and
 * count streams, updating the flags on failure or completion.
 */
package moe.shizuku.redirectstorage;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.model.BreadcrumbItem;
import moe.shizuku.redirectstorage.model.FileEntry;
import moe.shizuku.redirectstorage.utils.FileUtils;
import moe.shizuku.redirectstorage.utils.FileUtils.FileBrowserStyleHolder;
import moe.shizuku.redirectstorage.widget.BreadcrumbCallback;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

public class AppFileBrowserFragment extends BaseFragment {

    /**
     * Held per fragment by ViewModelProviders; path starts empty for the app's root, and sortMode
     * 0 means sort by type, 1 by name, 2 by date, matching the menu handler.
     */
    public static class FileBrowserViewModel extends ViewModel {
        int userId;
        String packageName;
        String path = "";
        int sortMode = 0;
        /**
         * True while a load is in progress: set when the subscription starts and cleared on
         * completion or error.
         */
        boolean loaded = false;
        boolean loadFailed = false;
    }

    /**
     * Package name and user id travel in the arguments bundle, which onCreate requires to be
     * present.
     */
    public static AppFileBrowserFragment newInstance(String packageName, int userId) {
        Bundle args = new Bundle();
        args.putString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName);
        args.putInt("moe.shizuku.redirectstorage.extra.USER_ID", userId);
        AppFileBrowserFragment fragment = new AppFileBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerView recyclerView;
    TextView emptyView;
    View progressView;
    FileBrowserViewModel viewModel;
    FileBrowserAdapter adapter;

    private BreadcrumbsView breadcrumbs;
    private ArrayList<String> files;
    /**
     * Not read or written anywhere in this class.
     */
    private String savedPath = null;

    public AppFileBrowserFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without newInstance has no arguments and fails here rather than
        // loading with a null package.
        if (getArguments() == null) {
            throw new RuntimeException("arguments is null");
        }

        viewModel = ViewModelProviders.of(this).get(FileBrowserViewModel.class);

        if (getArguments() != null) {
            viewModel.packageName = getArguments().getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
            viewModel.userId = getArguments().getInt("moe.shizuku.redirectstorage.extra.USER_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_files_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        FileBrowserStyleHolder c = new FileBrowserStyleHolder(view.getContext());

        breadcrumbs = view.findViewById(R.id.breadcrumbs);
        breadcrumbs.setCallback(new AppFileBrowserBreadcrumbCallback());

        if (savedInstanceState == null) {
            // Only a fresh start pushes the root crumb; pathUpTo treats index 0 as this root and
            // never puts its name into a path.
            breadcrumbs.push(BreadcrumbItem.of(getString(R.string.app_data)));
        }

        recyclerView = view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        progressView = view.findViewById(android.R.id.progress);
        adapter = new FileBrowserAdapter(c);
        adapter.setOnEntryClick(entry -> {
            if (entry.isDirectory()) {
                // Starting from the empty root, entering "Android" gives "/Android", then "data"
                // gives "/Android/data".
                String path = viewModel.path + "/" + entry.getName();

                viewModel.path = path;
                // files holds the names from the latest listing, so a crumb is pushed only once a
                // listing has started.
                if (files != null) {
                    BreadcrumbItem item = new BreadcrumbItem(files);
                    item.append(entry.getName());
                    breadcrumbs.push(item);
                }
                reload();
            } else {
                // The file's path is built the same way as a directory path before being handed to
                // the open intent.
                Intent intent = FileUtils.createOpenIntent(viewModel.packageName,
                        viewModel.userId, viewModel.path + "/" + entry.getName(), entry.getMimeType(),
                        requireContext().getString(R.string.select_app));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(requireContext(), R.string.select_app_toast_no_app, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(requireContext(), R.string.select_app_toast_fail_to_launch, Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter.setFileClickListener(new FileClickListener(this));

        recyclerView.setAdapter(adapter);

        RecyclerSetup.setup(recyclerView);

        reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.app_file_browser, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each sort option stores its mode and reloads at once, so the list reflects the choice
        // without a manual refresh.
        switch (id) {
            case R.id.action_sort_name:
                viewModel.sortMode = 1;
                item.setChecked(true);
                reload();
                return true;
            case R.id.action_sort_date:
                viewModel.sortMode = 2;
                item.setChecked(true);
                reload();
                return true;
            case R.id.action_sort_type: {
                viewModel.sortMode = 0;
                item.setChecked(true);
                reload();
                return true;
            }
            case R.id.action_refresh:
                reload();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void reload() {
        try {
            // Besides producing entries, this stream appends each entry name to files, which later
            // seeds the next breadcrumb.
            Pi listObservable = FileUtils.listEntries(viewModel.packageName,
                    viewModel.path, viewModel.userId, viewModel.sortMode)
                    .不可以((Ej<FileEntry>) entry -> files.add(entry.getName()));
            Pi countObservable = FileUtils.countEntries(viewModel.packageName,
                viewModel.path, viewModel.userId, viewModel.sortMode);

            RxUtils.reset();

            //noinspection ResultOfMethodCallIgnored
            RxUtils.track(Pi.不可以(listObservable, countObservable)
                    .没收透明桌子三号(hp.b())
                    .不可以(lj.a())
                    .没收透明桌子三号(disposable -> {
                        // Runs with the disposable at subscription: empties the list, starts a new
                        // files list and marks loading before any entry arrives.
                        adapter.items().clear();
                        files = new ArrayList<>();
                        viewModel.loaded = true;
                        viewModel.loadFailed = false;
                        adapter.notifyDataChanged();
                    })
                    .不可以(adapter.items()::add,
                            (Ej<Throwable>) throwable -> {
                                // Any error marks the load as failed.
                                viewModel.loaded = false;
                                // Clearing loaded while setting loadFailed lets the adapter tell a
                                // failed load apart from an empty directory.
                                viewModel.loadFailed = true;
                                adapter.notifyDataChanged();
                            },
                            () -> {
                        // Normal completion clears both flags, leaving the collected items shown.
                        viewModel.loaded = false;
                        viewModel.loadFailed = false;
                        adapter.notifyDataChanged();
                    }));
        } catch (DeadObjectException e) {
            // Only logged, so the previous list state and flags stay as they were.
            e.printStackTrace();
        }
    }

    private String currentPath() {
        return pathUpTo(-1);
    }

    /**
     * Joins the names of crumbs 1 through index with "/"; index -1 means the last crumb. With
     * crumbs [App data, Android, data], pathUpTo(-1) gives "Android/data" and pathUpTo(0) gives
     * "".
     */
    private String pathUpTo(int index) {
        if (index == -1) {
            index = breadcrumbs.getItems().size() - 1;
        }

        StringBuffer newPath = new StringBuffer();
        for (int i = 1; i <= index; i++) {
            if (newPath.length() != 0) {
                newPath.append("/");
            }
            newPath.append(breadcrumbs.getItems().get(i).getName());
        }

        return newPath.toString();
    }

    public boolean navigateUp() {
        // Returns false at the root crumb so the caller can handle back navigation itself.
        if (breadcrumbs.getItems().size() <= 1) {
            return false;
        }

        breadcrumbs.pop();
        // After popping, the path is rebuilt from the remaining crumbs: [App data, Android, data]
        // becomes "Android".
        viewModel.path = currentPath();
        reload();
        return true;
    }

    private class AppFileBrowserBreadcrumbCallback extends BreadcrumbCallback {

        @Override
        public void onCrumbClick(BreadcrumbItem item, int position) {
            // Ignores the clicked position and rebuilds the path from the whole trail as it
            // stands.
            viewModel.path = currentPath();
            reload();
        }

        @Override
        public void onCrumbTapped(BreadcrumbItem item, int position) {
            // Uses the crumbs before the tapped one plus its name: tapping position 2 in [App
            // data, Android, data] yields "Android/data".
            String path = pathUpTo(position - 1) + "/" + item.getName();
            viewModel.path = path;
            reload();
        }
    }
}
