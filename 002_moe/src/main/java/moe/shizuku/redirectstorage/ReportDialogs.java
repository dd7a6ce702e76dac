package moe.shizuku.redirectstorage;

/**
 * Error dialogs with a report button (DialogClickListener2 action 1).
 */
public final class ReportDialogs {

    /** The error of one such dialog. */
    public static final class Item extends ReportTarget {
        public Item(Throwable value) {
            super(value);
        }
    }
}
