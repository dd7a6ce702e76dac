package moe.shizuku.redirectstorage;

import java.util.List;

/**
 * The rows of the app list: a header that shows this adapter's loading state, the list's section
 * header, then one row per app.
 */
public final class AppAdapter extends BaseList {

    /** The data of the section header row. */
    public static final Object SECTION_ITEM = new Object();
    public static final BaseViewHolder.Factory SECTION_CREATOR = LayoutViewHolder.HEADER_FACTORY;

    public boolean loading;

    /** The data of the rows, in order. */
    public final List<Object> items = rowData;

    public AppAdapter() {
        setHasStableIds(true);
    }
}
