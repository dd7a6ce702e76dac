package moe.shizuku.redirectstorage;

/**
 * What a report button sends: the error the dialog shows.
 */
public class ReportTarget {
    public final Throwable value;

    public ReportTarget(Throwable value) {
        this.value = value;
    }
}
