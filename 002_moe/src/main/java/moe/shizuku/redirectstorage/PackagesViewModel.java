package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.Job;

/**
 * The rows of an app list: all loaded apps, the ones the search filter lets through (items), and
 * which of them are selected. In choice mode 1 one app is selected at a time.
 */
public final class PackagesViewModel extends RecyclerView.Adapter<PackagesViewModel.ViewHolder> {

    public static final String KEY_ITEMS = "moe.shizuku.redirectstorage.state.ITEMS";

    public final int choiceMode;
    public final SearchFilter filter = new SearchFilter(this);
    public List<SelectableAppInfo> apps = new ArrayList<>();
    public List<SelectableAppInfo> items = new ArrayList<>();

    public PackagesViewModel(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Two rows stand for one choice when they are the same package, or packages of one shared
     * user, of one user.
     */
    public static boolean matches(SelectableAppInfo a, SelectableAppInfo b) {
        return a.appInfo.userId == b.appInfo.userId && a.appInfo.getName().equals(b.appInfo.getName());
    }

    /** Shows the apps whose label or package name holds the filter's query, ignoring case. */
    public void refreshItems() {
        String query = filter.query == null ? null : filter.query.toLowerCase(Locale.ROOT);
        List<SelectableAppInfo> shown = new ArrayList<>();
        for (SelectableAppInfo app : apps) {
            String label = String.valueOf(app.appInfo.label).toLowerCase(Locale.ROOT);
            if (query == null || label.contains(query) || app.appInfo.packageName.toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(app);
            }
        }
        items = shown;
        notifyDataSetChanged();
    }

    /** Selects exactly the apps that the given packages name. */
    public void replaceItems(List<? extends AppInfoSource> selected) {
        for (SelectableAppInfo app : apps) {
            app.selected = false;
            for (AppInfoSource source : selected) {
                if (app.equals(source)) {
                    app.selected = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The selected apps, of all loaded ones. */
    public ArrayList<AppEntry> getSelectedApps() {
        ArrayList<AppEntry> selected = new ArrayList<>();
        for (SelectableAppInfo app : apps) {
            if (app.selected) {
                selected.add(app.appInfo);
            }
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.package_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.checkBox.setChecked(holder.item.selected);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder.iconTask != null) {
            holder.iconTask.cancel(null);
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView title;
        public final TextView summary;
        public final CheckBox checkBox;
        public SelectableAppInfo item;
        public Job iconTask;

        public ViewHolder(PackagesViewModel adapter, View view) {
            super(view);
            icon = view.findViewById(android.R.id.icon);
            title = view.findViewById(android.R.id.title);
            summary = view.findViewById(android.R.id.summary);
            checkBox = view.findViewById(android.R.id.checkbox);
            view.setOnClickListener(new ClickHandler3(adapter, 0, this));
        }

        public void bind(SelectableAppInfo app) {
            item = app;
            title.setText(app.appInfo.label);
            summary.setText(app.summary != null ? app.summary : app.appInfo.packageName);
            checkBox.setChecked(app.selected);
            itemView.setEnabled(app.selectable);
            checkBox.setEnabled(app.selectable);
            if (app.appInfo.applicationInfo != null) {
                iconTask = BitmapLoader.loadIconInto(itemView.getContext(), app.appInfo.applicationInfo, app.appInfo.userId, icon);
            }
        }
    }
}
