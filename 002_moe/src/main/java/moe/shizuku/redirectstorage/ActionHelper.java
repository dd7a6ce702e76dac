package moe.shizuku.redirectstorage;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * The rows of the app detail screen, made from its view model: the app's info card (its tags
 * and actions), the switch that turns its redirect on and off and the shared-folder templates that
 * the app sees. updateList rebuilds them when
 * a part of the model changed (0 state, 1 label, 2 folders, 3 loading).
 */
public final class ActionHelper extends BaseList {

    /** Watches the detail model for the screen; set by the screen before its observers start. */
    public ObserverHelper observerHelper;

    public ActionHelper() {
        setHasStableIds(true);
    }

    public void refresh(Context context, AppDetailViewModel viewModel) {
        clearItems();
        addItem(InfoPresenter.TYPE_TAGS, viewModel, 1L);
        // The redirect switch of the app, once it is loaded.
        Resource2<AppInfo> detail = viewModel.getDetail().getValue();
        if (detail != null && detail.data != null) {
            addItem(RedirectViewHolder.VIEW_TYPE, detail.data, 2L);
            // The shared-folder templates, each switched on when the app's setting names it.
            Resource2<List<MountDirsTemplate>> templates = viewModel.getTemplatesLive().getValue();
            MountDirsConfig config = detail.data.packageInfo.mountDirsConfig;
            for (MountDirsTemplate template : templates != null && templates.data != null ? templates.data : Collections.<MountDirsTemplate>emptyList()) {
                boolean enabled = config != null && config.customDirs != null && config.customDirs.contains(template.id);
                addItem(MountDirsViewHolder.EMPTY, new MountDirsAdapter.Item(template, enabled), (long) template.hashCode() << 32);
            }
        }
        listener = observerHelper;
        notifyItemsChanged();
    }

    public void updateList(RecyclerView recyclerView, int part, AppDetailViewModel viewModel) {
        refresh(recyclerView.getContext(), viewModel);
    }
}
