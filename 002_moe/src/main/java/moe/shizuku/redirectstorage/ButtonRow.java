/*
 * Pairs a LinearLayout with a MaterialButton so both can be passed around as one value.
 */
package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class ButtonRow {
    public final LinearLayout layout;
    public final MaterialButton button;

    public ButtonRow(LinearLayout layout, MaterialButton materialButton) {
        this.layout = layout;
        this.button = materialButton;
    }
}
