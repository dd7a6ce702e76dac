/*
 * Adapts a Kotlin two-argument function to the chip's checked-change listener. It forwards the
 * chip and the new checked value and ignores the Unit result.
 */
package moe.shizuku.redirectstorage.widget;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class CheckedChangeCallbackAdapter
        implements CheckableChipView.OnCheckedChangeListener {
    public final Function2<CheckableChipView, Boolean, Unit> callback;

    public CheckedChangeCallbackAdapter(Function2<? super CheckableChipView, ? super Boolean, Unit> callback) {
        super();
        this.callback = (Function2) callback;
    }

    @Override
    public final void onCheckedChanged(CheckableChipView chip, boolean checked) {
        Function2 face = this.callback;
        face.invoke(chip, checked);
    }
}
