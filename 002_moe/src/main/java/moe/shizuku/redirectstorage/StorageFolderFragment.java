/*
 * Prepares one app's storage paths and a grid list to show them. onCreate reads the AppInfo
 * argument, asks the service to resolve the app's paths for its package and user, and turns each
 * path into an absolute lowercased one. onViewCreated then builds a four-column grid where Date
 * items span a full row, shows the progress view, and starts LoadFoldersJob on the IO dispatcher
 * in the fragment's lifecycle scope.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

public final class StorageFolderFragment extends BaseFragment {

    public static final int DEFAULT_POSITION;

    static {
        DEFAULT_POSITION = 0;
    }

    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    public GridLayoutManager layoutManager;
    public View progressView;

    public AppInfo args;
    /**
     * Holds path strings; it starts empty so it stays usable when the service call fails.
     */
    public ArrayList collection = new ArrayList();


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493025, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing argument bundle leaves args null.
        args = arguments == null ? null : ((AppInfo) arguments.getParcelable("moe.shizuku.redirectstorage.extra.DATA"));
        try {
            ServiceClient requireInstance = ServiceClient.requireInstance();
            // A null args or a failing service call ends up in the catch below, and collection then
            // stays empty.
            java.util.List<String> paths = requireInstance.resolvePath(args.packageInfo.packageName, args.packageInfo.userId, true);
            collection = new ArrayList<>(paths);
        } catch (Throwable e) {
            // The list stays empty when the service call fails.
        }

        // When args is null the list is still empty here, so the loop body never reads args.
        ListIterator listIterator = collection.listIterator();

        // Each path is rewritten in place as a lowercased absolute path. For example, "Pictures"
        // of user 0 becomes "/storage/emulated/0/pictures".
        while (listIterator.hasNext()) {
            String next = (String) listIterator.next();
            StringBuilder sb = new StringBuilder("/storage/emulated/");
            listIterator.set(sb.append(args.packageInfo.userId).append('/').append(next.toLowerCase()).toString());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        progressView = view.findViewById(android.R.id.progress);
        recyclerView = view.findViewById(android.R.id.list);
        RecyclerViewUtils.setupFastScroller(null, recyclerView);

        recyclerView.setHasFixedSize(true);

        adapter = new FolderAdapter(recyclerView);
        // Four columns per row; items other than Date headers take one column each.
        layoutManager = new GridLayoutManager(view.getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Date headers take the whole row.
                if (adapter.items.get(position) instanceof Date) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Zero is View.VISIBLE.
        progressView.setVisibility(0);
        // The lifecycle scope is tied to the fragment, not its view, so the job is cancelled only
        // when the fragment is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadFoldersJob(this, null));
    }

}
