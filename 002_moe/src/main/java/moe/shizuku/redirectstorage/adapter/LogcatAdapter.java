package moe.shizuku.redirectstorage.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.LogEntry;
import moe.shizuku.redirectstorage.PreferenceStore;

/** The log screen's lines: those at or above the level, and while searching those with the keyword. */
public class LogcatAdapter extends RecyclerView.Adapter<LogcatAdapter.LineHolder> {

    private List<LogEntry> data;
    private final List<LogEntry> shown = new ArrayList<>();
    private final Filter filter = new Filter();
    private int level;

    public LogcatAdapter(List<LogEntry> data) {
        this.data = data;
    }

    public void setData(List<LogEntry> data) {
        this.data = data;
        refresh();
    }

    public void setLevel(int level) {
        this.level = level;
        refresh();
    }

    public Filter getFilter() {
        return filter;
    }

    final void refresh() {
        shown.clear();
        for (LogEntry entry : data) {
            if (entry.level >= level && filter.accepts(entry)) shown.add(entry);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextIsSelectable(true);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        LogEntry entry = shown.get(position);
        String ids = PreferenceStore.isShowPid() ? entry.pid + "-" + entry.tid + " " : "";
        ((TextView) holder.itemView).setText(entry.time + " " + ids + "VDIWEFA".charAt(entry.level - 2)
                + "/" + entry.tag + ": " + entry.message);
    }

    public static final class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView view) {
            super(view);
        }
    }

    /** The search: a keyword in the tag or the message. */
    public final class Filter {
        private boolean searching;
        private String keyword = "";

        public void setSearching(boolean searching) {
            this.searching = searching;
            refresh();
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword == null ? "" : keyword;
            refresh();
        }

        boolean accepts(LogEntry entry) {
            return !searching || entry.tag.contains(keyword) || entry.message.contains(keyword);
        }
    }
}
