package moe.shizuku.redirectstorage;

/**
 * The search word of an app list; refresh() shows the rows that match it.
 */
public final class SearchFilter {

    public final PackagesViewModel adapter;
    public String query;

    public SearchFilter(PackagesViewModel adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        adapter.refreshItems();
    }
}
