package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

/**
 * A template row of the mount-folder templates screen: the template's name and folders, and a
 * button that asks the list's listener to delete it.
 */
public final class DirectoryItemHolder extends BaseViewHolder4<MountDirsTemplate, MountDirsAdapter.ItemActionListener>
        implements View.OnClickListener {

    public static final BaseViewHolder.Factory FACTORY = (inflater, parent) ->
            new DirectoryItemHolder(inflater.inflate(R.layout.mount_dirs_template_item, parent, false));

    public final TextView title;
    public final TextView summary;

    public DirectoryItemHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        itemView.findViewById(android.R.id.button1).setOnClickListener(this);
    }

    @Override
    public void bind() {
        title.setText(MountDirsAdapter.getDisplayName(data, getContext()));
        summary.setText(AppUtils.formatDirs(getContext(), data.entries));
    }

    @Override
    public void onClick(View v) {
        MountDirsAdapter.ItemActionListener listener = getListener();
        // With no listener set, the click is ignored.
        if (listener != null) {
            listener.onItemDelete(data);
        }
    }
}
