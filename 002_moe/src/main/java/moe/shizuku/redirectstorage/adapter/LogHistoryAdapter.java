package moe.shizuku.redirectstorage.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import moe.shizuku.redirectstorage.LogcatHistoryFragment;

/** The saved logs by name; a tap shows the file. */
public class LogHistoryAdapter extends RecyclerView.Adapter<LogHistoryAdapter.FileHolder> {

    private final FragmentManager fragmentManager;
    private final List<File> files;

    public LogHistoryAdapter(FragmentManager fragmentManager, List<File> files) {
        this.fragmentManager = fragmentManager;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        File file = files.get(position);
        ((TextView) holder.itemView).setText(file.getName());
        holder.itemView.setOnClickListener(v -> LogcatHistoryFragment.SimpleLogViewDialog.newInstance(file)
                .show(fragmentManager, "log"));
    }

    public static final class FileHolder extends RecyclerView.ViewHolder {
        FileHolder(TextView view) {
            super(view);
        }
    }
}
