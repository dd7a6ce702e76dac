package moe.shizuku.redirectstorage;

/**
 * The file monitor's list: a summary row, then one row per record under the record's id.
 */
public final class FileMonitorAdapter extends BaseList {

    public FileMonitorAdapter() {
        setHasStableIds(true);
    }
}
