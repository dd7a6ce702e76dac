package moe.shizuku.redirectstorage;

/**
 * Rows of a file list: what their clicks tell the list's owner.
 */
public final class FileItemViewHolder {

    public interface OnSelectionChangedListener {

        /** A directory row was opened. */
        void onFileClicked(RemoteFile file);

        /** A row's check was tapped. */
        void onItemClicked(RemoteFile item);
    }
}
