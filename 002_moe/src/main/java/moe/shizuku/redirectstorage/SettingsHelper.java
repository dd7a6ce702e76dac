package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * The rows of the directory picker's list (SettingsPresenter in FilePickerFragment): one row per
 * server file, the back row (ServerFile.BACK_ITEM) first outside the root. A tap tells the list's
 * listener the folder's name, or null for the back row; the change is not the user's own edit.
 */
public final class SettingsHelper {

    public static final int INDEX = 0;

    /** The list that holds the rows; its listener hears their taps. */
    public interface Host {
    }

    public static final class Helper implements BaseViewHolder.Factory<ServerFile> {
        public final Host host;

        public Helper(Host host) {
            this.host = host;
        }

        @Override
        public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            return new FileRow(inflater.inflate(R.layout.server_file_item, parent, false));
        }
    }

    public static final class FileRow extends BaseViewHolder<ServerFile> implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView titleView;

        public FileRow(View view) {
            super(view);
            iconView = view.findViewById(android.R.id.icon);
            titleView = view.findViewById(android.R.id.title);
            view.setOnClickListener(this);
        }

        @Override
        public void onRecycle() {
            iconView.setImageResource(FileUtils2.getFileIconRes(data));
            titleView.setText(data.isBackItem() ? ".." : data.getName());
        }

        @Override
        public void onClick(View view) {
            SettingsPresenter.ValueChangeListener listener = ((SettingsPresenter) adapter).listener;
            if (listener != null && (data.isBackItem() || data.isDirectory())) {
                listener.onStateChanged(data.isBackItem() ? null : data.getName(), false);
            }
        }
    }
}
