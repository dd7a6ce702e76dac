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

/**
 * The apps of the app filter dialog, each with a check; selected[i] is the check of apps[i]. The
 * keyword filter narrows the rows to the apps whose label or package name holds it.
 */
public final class AppFilterAdapter extends RecyclerView.Adapter<AppFilterAdapter.ViewHolder> {

    public List<AppEntry> apps;
    public boolean[] selected;
    public String keyword;
    public final KeywordFilter filter = new KeywordFilter(this);
    /** Indices into apps of the rows shown. */
    public final List<Integer> shown = new ArrayList<>();

    public void refreshRows() {
        shown.clear();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (int i = 0; apps != null && i < apps.size(); i++) {
            AppEntry app = apps.get(i);
            if (String.valueOf(app.label).toLowerCase(Locale.ROOT).contains(key) || app.packageName.toLowerCase(Locale.ROOT).contains(key)) {
                shown.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.package_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = shown.get(position);
        AppEntry app = apps.get(index);
        holder.title.setText(app.label);
        holder.summary.setText(app.packageName);
        holder.checkBox.setChecked(selected[index]);
        holder.itemView.setOnClickListener(v -> {
            selected[index] = !selected[index];
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
        if (app.applicationInfo != null) {
            BitmapLoader.loadIconInto(holder.itemView.getContext(), app.applicationInfo, app.userId, holder.icon);
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView title;
        public final TextView summary;
        public final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(android.R.id.icon);
            title = view.findViewById(android.R.id.title);
            summary = view.findViewById(android.R.id.summary);
            checkBox = view.findViewById(android.R.id.checkbox);
        }
    }
}
