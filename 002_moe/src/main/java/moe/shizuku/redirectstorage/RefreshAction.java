/*
 * Wraps a one-argument callback that ignores the Resource3 it receives, refreshes rules on the
 * captured AppDetailViewModel and returns Unit.
 */
package moe.shizuku.redirectstorage;

import androidx.annotation.NonNull;

public final class RefreshAction extends FunctionBase implements Function1 {
    @NonNull
    public final AppDetailViewModel target;

    @Override
    public final Object invoke(Object value) {
        Resource3 it = (Resource3) value;
        String tag = AppDetailViewModel.class.getSimpleName();
        // A blank class name throws IllegalStateException before the refresh runs.
        if (StringUtilsKt.isBlank(tag)) {
            throw new IllegalStateException("tag is empty".toString());
        } else {
            if (tag.length() > 23) {
                tag.substring(0, 23);
            }

            AppDetailViewModel.refreshRules(target);
            return UnitInstance.INSTANCE;
        }
    }

    public RefreshAction(@NonNull AppDetailViewModel viewModel) {
        // Arity 1, matching Function1.
        super(1);
        this.target = viewModel;
    }
}
