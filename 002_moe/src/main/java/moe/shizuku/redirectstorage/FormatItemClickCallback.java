package moe.shizuku.redirectstorage;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 8: a tap on a format of a format filter dialog takes it off the list.
 */
public final class FormatItemClickCallback implements Function1<Object, Object> {
    public final int kind;
    public final Object target;

    public FormatItemClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object format) {
        FormatFilterDialog.FormatDialogBase dialog = (FormatFilterDialog.FormatDialogBase) target;
        ArrayList<String> formats = new ArrayList<>(dialog.formats);
        formats.remove(format);
        dialog.setFormats(formats);
        return Unit.INSTANCE;
    }
}
