package moe.shizuku.redirectstorage;

/**
 * The search word of the app filter dialog; refresh() shows the rows that match it.
 */
public final class KeywordFilter {

    public final AppFilterAdapter adapter;
    public String keyword;

    public KeywordFilter(AppFilterAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        adapter.keyword = keyword;
        adapter.refreshRows();
    }
}
