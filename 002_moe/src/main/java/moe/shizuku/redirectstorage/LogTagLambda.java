/*
 * One-argument callback that casts its argument without otherwise using it, checks that
 * AppDetailViewModel's simple class name is not blank, then asks the owner view model to refresh
 * its rules and returns the unit value.
 */
package moe.shizuku.redirectstorage;

public final class LogTagLambda extends FunctionBase implements DialogCallback {

    public final AppDetailViewModel owner;

    public LogTagLambda(AppDetailViewModel owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        Resource3 it = (Resource3) p1;
        String tag = AppDetailViewModel.class.getSimpleName();
        if (StringUtilsKt.isBlank(tag)) {
            throw new IllegalStateException("tag is empty");
        }
        if (tag.length() > 23) {
            tag.substring(0, 23);
        }

        AppDetailViewModel.refreshRules(this.owner);
        return UnitInstance.INSTANCE;
    }
}
