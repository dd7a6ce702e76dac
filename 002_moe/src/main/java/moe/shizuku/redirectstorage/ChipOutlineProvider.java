package moe.shizuku.redirectstorage;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import moe.shizuku.redirectstorage.widget.CheckableChipView;

/**
 * Clips a chip to a rounded rectangle whose ends are half circles of the collapsed chip width.
 */
public final class ChipOutlineProvider extends ViewOutlineProvider {

    public final CheckableChipView chipView;

    public ChipOutlineProvider(CheckableChipView chipView) {
        this.chipView = chipView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), chipView.collapsedWidth / 2f);
    }
}
