package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A file list of the redirect storage; its view model says whether a load or refresh runs.
 */
public class FileBrowserFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;

    public static final class FileBrowserViewModel extends ViewModel {
        public boolean refreshing;
        public boolean loading;
    }

    public RecyclerView.Adapter adapter;

    public final FileBrowserViewModel getViewModel() {
        return new ViewModelProvider(this).get(FileBrowserViewModel.class);
    }
}
