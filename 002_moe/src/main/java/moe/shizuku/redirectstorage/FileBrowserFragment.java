package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import moe.shizuku.redirectstorage.component.filebrowser.AppFileBrowserActivity;
import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * A file list of the redirect storage; its view model says whether a load or refresh runs.
 * It browses the storage folder of the package and user of its arguments: a folder's row opens
 * the folder, one crumb of the activity's breadcrumbs a folder, the first crumb the package's root.
 */
public class FileBrowserFragment extends BaseFragment implements FileListPresenter.FileCallback {

    public static final int DEFAULT_INDEX = 0;

    public static final class FileBrowserViewModel extends ViewModel {
        public boolean refreshing;
        public boolean loading;
    }

    public RecyclerView.Adapter adapter;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public final FileBrowserViewModel getViewModel() {
        return new ViewModelProvider(this).get(FileBrowserViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FileListPresenter presenter = new FileListPresenter(new FileUtils2.ThemeColors(requireContext()));
        presenter.listener = this;
        adapter = presenter;
        ((RecyclerView) view.findViewById(android.R.id.list)).setAdapter(presenter);
        ArrayList<SelectionState> crumbs = ((AppFileBrowserActivity) requireActivity()).getBreadcrumbs().getItems();
        if (crumbs.isEmpty()) {
            ((AppFileBrowserActivity) requireActivity()).getBreadcrumbs().pushItem(new SelectionState(
                    Collections.singletonList(requireArguments().getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME"))));
        }
        navigateTo(getPathForOffset(-1));
    }

    /** The folder of the crumbs up to index (from the end when negative: -1 is the last crumb). */
    public final String getPathForOffset(int index) {
        ArrayList<SelectionState> crumbs = ((AppFileBrowserActivity) requireActivity()).getBreadcrumbs().getItems();
        int last = index < 0 ? crumbs.size() + index : index;
        StringBuilder path = new StringBuilder();
        for (int i = 1; i <= last; i++) {
            SelectionState crumb = crumbs.get(i);
            path.append(path.length() > 0 ? "/" : "").append(crumb.items.get(crumb.selectedIndex));
        }
        return path.toString();
    }

    /** Lists the folder at path, relative to the package's storage folder; a failed list shows none. */
    public final void navigateTo(String path) {
        getViewModel().loading = true;
        Bundle args = requireArguments();
        ServerFile dir = ServerFile.fromRedirectTarget(path, args.getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME"),
                args.getInt("moe.shizuku.redirectstorage.extra.USER_ID"));
        disposables.add(Single.fromCallable(() -> new FileListMapper(0, dir).apply(ServiceClient.requireInstance()))
                .onErrorReturnItem(Collections.emptyList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    ((FileListPresenter) adapter).items = new ArrayList<>(files);
                    new MultiActionListener(4, this).run();
                }));
    }

    @Override
    public void onModified(ServerFile file) {
        if (file.isDirectory()) {
            ((AppFileBrowserActivity) requireActivity()).getBreadcrumbs().pushItem(new SelectionState(Collections.singletonList(file.getName())));
            navigateTo(file.getRelativePath());
        }
    }

    @Override
    public void onRemoved(ServerFile file) {
        disposables.add(Single.fromCallable(() -> ServiceClient.requireInstance().service.deleteFile(file))
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> navigateTo(getPathForOffset(-1))));
    }

    @Override
    public void onCreated(ServerFile file) {
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
