/*
 * Function1 that handles a choice index picked in a ValueChooserFragment list. Index 0 builds a
 * ValueInputDialog with values[0] in its arguments as the initial value. Any other index stores
 * the index and its value on the fragment and passes E0 whether that value is non-blank.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

public final class ListItemInvoker extends FunctionBase implements Function1 {
    public final ValueChooserFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number; every call returns UnitInstance.INSTANCE.
        int i = ((Number) obj).intValue();
        ValueChooserFragment frag = this.fragment;
        if (i == 0) {
            // The first entry opens a dialog for entering a custom value
            String value = (String) frag.values.get(0);
            Bundle args = new Bundle();
            args.putCharSequence("moe.shizuku.redirectstorage.extra.initial_value", value);
            ValueInputDialog dialog = new ValueInputDialog();
            dialog.k0(args);
            dialog.F0(frag.v());
        } else {
            frag.selectedIndex = i;
            String value2 = (String) frag.values.get(i);
            frag.selectedValue = value2;
            frag.E0(!StringExtensions.isBlank(value2));
        }
        return UnitInstance.INSTANCE;
    }

    public ListItemInvoker(ValueChooserFragment f) {
        super(1);
        this.fragment = f;
    }
}
