package moe.shizuku.redirectstorage;

import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Views of the "exclude private files" row of the file monitor filter dialog: its check box and
 * the row around it.
 */
public final class FilterViewBinding {
    public final CheckBox checkBox;
    public final LinearLayout layout;

    public FilterViewBinding(CheckBox checkBox, LinearLayout layout) {
        this.checkBox = checkBox;
        this.layout = layout;
    }
}
