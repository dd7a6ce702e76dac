package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;
import moe.shizuku.redirectstorage.model.FolderSizeEntry;

/**
 * The folders of an app's storage with their sizes, biggest first (APP_INFO: the app). The service
 * measures them (watchPackage) and FolderSizeFilter hands the sizes to the view model.
 */
public final class FolderAnalysisFragment extends BaseFragment {

    public final Lazy viewModel = new ViewModelLazy<>(JvmClassMappingKt.getKotlinClass(FolderAnalysisViewModel.class),
            this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);

    public final BaseList adapter = new BaseList();

    public AppInfo appInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appInfo = requireArguments().getParcelable("moe.shizuku.redirectstorage.extra.APP_INFO");
        // Measured once; a recreated screen keeps the view model's sizes.
        if (((FolderAnalysisViewModel) viewModel.getValue()).folderSizes.getValue() == null) {
            try {
                ServiceClient.requireInstance().service.watchPackage(appInfo.packageInfo.packageName,
                        appInfo.packageInfo.userId, new FolderSizeFilter(this));
            } catch (Throwable e) {
                // Without the service the list stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folder_analysis_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        ((FolderAnalysisViewModel) viewModel.getValue()).folderSizes.observe(getViewLifecycleOwner(), sizes -> {
            adapter.clearItems();
            for (FolderSizeEntry entry : (List<FolderSizeEntry>) sizes) {
                adapter.addItem(FolderRow.FACTORY, entry, adapter.getItemCount());
            }
            adapter.notifyItemsChanged();
        });
    }

    /** A folder and its size. */
    public static final class FolderRow extends BaseViewHolder<FolderSizeEntry> {

        public static final BaseViewHolder.Factory FACTORY = (inflater, parent) ->
                new FolderRow(inflater.inflate(R.layout.item_folder_size, parent, false));

        public final TextView title;
        public final TextView summary;

        public FolderRow(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.title);
            summary = itemView.findViewById(android.R.id.summary);
        }

        @Override
        public void onRecycle() {
            title.setText(data.getFile().getRelativePath());
            summary.setText(Formatter.formatFileSize(getContext(), data.getSize()));
        }
    }
}
