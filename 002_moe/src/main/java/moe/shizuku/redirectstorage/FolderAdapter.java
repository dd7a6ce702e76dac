package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The gallery grid: a Date item is a day header across the row, a File item one image of that
 * day.
 */
public final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final RecyclerView recyclerView;
    public final List<Object> items = new ArrayList<>();

    public FolderAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Date ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView header = new TextView(parent.getContext());
            int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding / 2);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            ((TextView) holder.itemView).setText(DateFormat.getDateFormat(holder.itemView.getContext()).format((Date) item));
        } else {
            ((ImageView) holder.itemView).setImageURI(Uri.fromFile((File) item));
        }
    }
}
