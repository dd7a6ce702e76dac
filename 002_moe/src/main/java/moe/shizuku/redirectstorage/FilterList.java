/*
 * Rebuilds one shared result list from a source's items and hands it back: applyFilter walks the
 * items in order, keeps those that pass the exclude and matcher test on filterText, then calls
 * source.onFiltered with the list.
 */
package moe.shizuku.redirectstorage;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public final class FilterList<T> {

    public final Source<T> source;

    public final Matcher matcher;

    public final SparseIntArray intFilters;

    public final SparseBooleanArray boolFilters;

    public final ArrayList results;

    public boolean exclude;

    public String filterText;

    public interface Source<T> {
        List<T> getItems();
        void onFiltered(ArrayList items);
    }

    public FilterList(Source<T> source, Matcher matcher) {
        this.source = source;
        this.matcher = matcher;
        intFilters = new SparseIntArray();
        boolFilters = new SparseBooleanArray();
        results = new ArrayList();
    }

    public final void applyFilter() {
        ArrayList items = results;
        // The same list is cleared, refilled and passed to onFiltered on every call, so a receiver
        // that keeps it sees it change on the next applyFilter.
        items.clear();

        Source source = this.source;
        List<T> sourceItems = source.getItems();
        int i = 0, j;
        Object item;
        for (i = 0; i < sourceItems.size(); ++i) {
            item = sourceItems.get(i);
            for (j = 0; j < intFilters.size(); ++j) {
                intFilters.get(intFilters.keyAt(j));
                matcher.getClass();
            }
            for (j = 0; j < boolFilters.size(); ++j) {
                boolFilters.get(boolFilters.keyAt(j));
                matcher.getClass();
            }
            // With exclude false every item is kept and the matcher is never asked; with it true
            // only matches stay, so of three items where one matches filterText the result holds
            // one.
            if (!exclude || matcher.matches(filterText, item)) {
                items.add(item);
            }
        }

        source.onFiltered(items);
    }

    public static class Matcher<T> {
        public boolean matches(String text, T item) {
            throw null;
        }
    }
}
