package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A file row of the folder picker: the file's name (or its label) and note, and a check that
 * shows whether it is picked. A tap on the row opens a folder; a tap on the check picks or unpicks
 * the file (ActionClickListener3 kind 13).
 */
public final class RemoteFileBinder extends CheckHolder implements View.OnClickListener {

    public static final BaseViewHolder.Factory FILE_BINDER = (inflater, parent) ->
            new RemoteFileBinder(inflater.inflate(R.layout.item_remote_file, parent, false));

    public final ImageView icon;
    public final TextView title;
    public final TextView summary;
    public final CheckBox checkBox;

    public RemoteFileBinder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        checkBox = itemView.findViewById(android.R.id.checkbox);
        itemView.setOnClickListener(this);
        checkBox.setOnClickListener(new ActionClickListener3(13, this));
    }

    @Override
    public void bind() {
        RemoteFile file = data;
        title.setText(file.label != null ? file.label : file.file.getName());
        summary.setText(file.note);
        summary.setVisibility(file.note != null ? View.VISIBLE : View.GONE);
        icon.setImageResource(file.file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
        // The back row and starred rows cannot be picked.
        checkBox.setVisibility(file.isBackItem() || file.isStarred ? View.INVISIBLE : View.VISIBLE);
        checkBox.setChecked(file.isDir);
    }

    @Override
    public void onClick(View v) {
        getListener().onFileClicked(data);
    }
}
