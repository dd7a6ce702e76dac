/*
 * Shows the files of one app, passed in as an AppInfo argument, in a RecyclerView list. On first
 * display it walks the app's storage tree on an IO thread and hands the result to the adapter on
 * the main thread. The result is kept in observers and saved in the instance state, so a fragment
 * recreated with that state skips the walk. onCreate must run before onViewCreated, since the walk
 * reads data.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import moe.shizuku.redirectstorage.model.ServerFile;

public class FileListFragment extends BaseFragment {
    /**
     * Created only when null, so a new view reuses the adapter and its items.
     */
    public FileListAdapter adapter;
    /**
     * Null until the walk finishes or saved state supplies it; that null is what starts the walk.
     */
    public ArrayList<ServerFile> observers;
    public AppInfo data;
    public static final int DEFAULT_MODE = 0;
    public FileListFragment() {
        super();
        this.setHasOptionsMenu(true);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        Objects.requireNonNull(bundle, "Arguments should not be null.");
        // Its packageInfo.userId chooses whose storage root collectFiles lists.
        this.data = (AppInfo) bundle.getParcelable("moe.shizuku.redirectstorage.extra.DATA");
        if (savedInstanceState != null) {
            this.observers = savedInstanceState.getParcelableArrayList("moe.shizuku.redirectstorage.state.OBSERVERS");
        }

    }
    

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved even while still null, so a recreation before the walk finishes starts it again.
        outState.putParcelableArrayList("moe.shizuku.redirectstorage.state.OBSERVERS", this.observers);
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) view.findViewById(android.R.id.list);
        
        if (this.adapter == null) {
            this.adapter = new FileListAdapter(this.requireContext());
        }
        
        list.setAdapter(this.adapter);
        if (this.observers == null) {
            // The app's files, gathered from its storage root down; an error is only printed.
            Single.fromCallable(() -> collectFiles(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(files -> {
                        this.observers = files;
                        this.adapter.setItems(files);
                    }, new Functions(3));
        }
    }


    // Recursively gathers the files below the given path, descending into every subdirectory.
    public final ArrayList collectFiles(String path) {
        ArrayList files = new ArrayList();

        // Passed to Functions to build the filter used on the second listing below.
        int filterIndex = 5;
        File storageRoot = Environment.getExternalStorageDirectory();
        final int flags = 0;
        // The path is relative to the user's storage root; the first call passes an empty path for
        // the root itself.
        ServerFile root = ServerFile.fromStorageRoot(path, this.data.packageInfo.userId);
        // Blocks until the listing completes, so this must run off the main thread, as
        // onViewCreated arranges.
        Iterable children = FileUtils2.loadFileListObservable(flags, root).toList().blockingGet();
        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            ServerFile child = (ServerFile) iterator.next();
            String relativePath = child.getRelativePath();
            // Every child is recursed into, whatever its type; nested results come first in the
            // list and this level's filtered entries last.
            ArrayList nested = this.collectFiles(relativePath);
            files.addAll((Collection) nested);
        }

        // The same path is listed a second time here to take the filtered files.
        // Only files are taken; the folders were descended into above.
        Collection filteredFiles = FileUtils2.loadFileList(ServerFile.fromStorageRoot(path, this.data.packageInfo.userId), flags)
                .filter(new Functions(filterIndex)::test).toList().blockingGet();
        files.addAll(filteredFiles);

        return files;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623951, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (inflater).inflate(2131492951, container, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Reports menu_clear as handled and does nothing else; any other item returns false and
        // falls to default handling.
        return item.getItemId() == R.id.menu_clear;
    }
}
