/*
 * Predicate over ServerFile objects that keeps files whose name does not start with a dot, so
 * dotfiles are hidden. A file with a null name is kept.
 */
package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class VisibleFileFilter extends FunctionBase implements Function1 {

    public static final VisibleFileFilter INSTANCE = new VisibleFileFilter();

    @Override
    public final Object invoke(Object serverFile) {
        ServerFile it = (ServerFile) serverFile;
        boolean nameCheck;
        if (it.getName() != null) {
            nameCheck = !TextChecks.startsWith(it.getName(), ".", false);
        } else {
            nameCheck = true;
        }
        return nameCheck;
    }

    public VisibleFileFilter() {
        super(1);
    }
}
