package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * A file row of the picker: its data is the file, and its clicks go to the list's selection
 * listener.
 */
public class CheckHolder extends BaseViewHolder4<RemoteFile, FileItemViewHolder.OnSelectionChangedListener> {

    public CheckHolder(View itemView) {
        super(itemView);
    }
}
