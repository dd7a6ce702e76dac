package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

/**
 * Rows of the backup screen.
 */
public final class BackupEntries {

    /** A backup entry: its name, shown in the row. */
    public static class EntryHolder extends BaseViewHolder<Object> {
        public final TextView titleView;

        public EntryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.R.id.title);
        }

        @Override
        public void onRecycle() {
            titleView.setText(String.valueOf(data));
        }
    }

    /** A detail row; a tap broadcasts its text to the screen (DispatchClickListener kind 3). */
    public static class DetailHolder extends BaseViewHolder<String> {
        public final TextView textView;

        public DetailHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(new DispatchClickListener(3, this));
        }

        @Override
        public void onRecycle() {
            textView.setText(data);
        }
    }
}
