package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * The files of the file transfer screen, one a row: the file's path in the app's storage.
 */
public final class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    public final LayoutInflater inflater;
    public final List<ServerFile> items = new ArrayList<>();

    public FileListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ServerFile> files) {
        items.clear();
        items.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(inflater.inflate(R.layout.item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        holder.text.setText(items.get(position).getRelativePath());
    }

    public static final class FileHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public FileHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
