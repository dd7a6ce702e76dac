package moe.shizuku.redirectstorage;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 1: the add row of a format filter dialog opens the dialog that adds a format, which knows
 * the formats already listed.
 */
public final class FooterClickCallback implements Function0<Object> {
    public final int kind;
    public final Object target;

    public FooterClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        FormatFilterDialog.FormatDialogBase dialog = (FormatFilterDialog.FormatDialogBase) target;
        FormatFilterDialog.FormatDialogBase.AddFormatDialog add = new FormatFilterDialog.FormatDialogBase.AddFormatDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("moe.shizuku.redirectstorage.extra.DATA", dialog.formats);
        add.setArguments(args);
        add.show(dialog.getChildFragmentManager(), add.getClass().getName());
        return Unit.INSTANCE;
    }
}
