package moe.shizuku.redirectstorage.widget;

import moe.shizuku.redirectstorage.Function2;
import moe.shizuku.redirectstorage.UnitInstance;

/**
 * Lets a Function2 act as an OnCheckedChangeListener. The value returned by invoke is ignored.
 */
public final class CheckedChangeCallbackAdapter
        implements CheckableChipView.OnCheckedChangeListener {
    public final Function2<CheckableChipView, Boolean, UnitInstance> callback;

    public CheckedChangeCallbackAdapter(Function2<? super CheckableChipView, ? super Boolean, UnitInstance> callback) {
        super();
        this.callback = (Function2) callback;
    }

    @Override
    public final void onCheckedChanged(CheckableChipView chip, boolean checked) {
        Function2 face = this.callback;
        face.invoke(chip, checked);
    }
}
