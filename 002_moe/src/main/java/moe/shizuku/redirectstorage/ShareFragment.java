package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets up sharing files into an app's folder: the folder (ShareTargetFragment), the files it takes
 * (a name pattern from FormatFilterDialog) and the receiver (TextInputDialogFragment2). Each is a
 * row that opens its dialog. The share button hands the state to the parent fragment.
 */
public class ShareFragment extends BaseDialogFragment {

    public static final int REQUEST_CODE = 0;

    /** The parent fragment that takes the finished state. */
    public interface Listener {
        void onShareReady(ShareState state);
    }

    public final ShareState data = new ShareState();
    /** The name pattern of the files shared; null shares every file. */
    public String pattern;
    /** The typed receiver. */
    public String text;
    public Rows list;

    public final ShareState getShareState() {
        return data;
    }

    public final void applyPattern(String pattern) {
        this.pattern = pattern;
        data.dirty = true;
        updateShareState();
    }

    public final void onTextEntered(String text) {
        this.text = text;
        data.dirty = true;
        updateShareState();
    }

    /** Shows the state in the rows. */
    public final void updateShareState() {
        if (list == null) {
            return;
        }
        list.setText(1L, getString(R.string.share_row_folder, data.path != null ? data.path : "/"));
        list.setText(2L, getString(R.string.share_row_files, pattern != null ? pattern : "*"));
        list.setText(3L, getString(R.string.share_row_name, text != null ? text : ""));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        list = new Rows(requireContext());
        list.addRow(1L, v -> {
            ShareTargetFragment picker = new ShareTargetFragment();
            picker.setArguments(getArguments());
            picker.show(getChildFragmentManager(), "share_target");
        });
        list.addRow(2L, v -> new FormatFilterDialog().show(getChildFragmentManager()));
        list.addRow(3L, v -> {
            TextInputDialogFragment2 input = new TextInputDialogFragment2();
            input.setTargetFragment(this, REQUEST_CODE);
            input.show(getParentFragmentManager(), "share_name");
        });
        updateShareState();
        return new DialogBuilder(requireContext())
                .setTitle(R.string.share_title)
                .setView(list.scrollView)
                .setPositiveButton(R.string.share_button, new DialogClickListener2(2, this))
                .setNegativeButton(android.R.string.cancel, new DialogClickHandler(2, this))
                .create();
    }

    /** The rows of the dialog, each under its id. */
    public static final class Rows {
        public final ScrollView scrollView;
        public final LinearLayout layout;
        public final Map<Long, TextView> rows = new LinkedHashMap<>();

        public Rows(android.content.Context context) {
            scrollView = new ScrollView(context);
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(layout);
        }

        public void addRow(long id, View.OnClickListener onClick) {
            TextView row = (TextView) View.inflate(layout.getContext(), android.R.layout.simple_list_item_1, null);
            row.setOnClickListener(onClick);
            layout.addView(row);
            rows.put(id, row);
        }

        public void setText(long id, CharSequence text) {
            rows.get(id).setText(text);
        }

        /** Scrolls until the row of this id shows. */
        public void smoothScrollTo(long id) {
            TextView row = rows.get(id);
            if (row != null) {
                scrollView.smoothScrollTo(0, row.getTop());
            }
        }
    }
}
