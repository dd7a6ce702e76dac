// Stand-in for moe.shizuku.support's search helper (no registry serves it): the search field of an
// options menu item (an appcompat SearchView), its open state and text kept across recreation.
package moe.shizuku.support.widget;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

public final class d {

    private final int itemId;
    private boolean expanded;
    private String query;

    private d(int itemId) {
        this.itemId = itemId;
    }

    /** The helper of menu item itemId, with the state saved in savedInstanceState, if any. */
    public static d 没有钱钱(Bundle savedInstanceState, int itemId) {
        d helper = new d(itemId);
        if (savedInstanceState != null) {
            helper.expanded = savedInstanceState.getBoolean("search_expanded");
            helper.query = savedInstanceState.getString("search_query");
        }
        return helper;
    }

    /** Joins the menu's search item to listener. */
    public void 没有钱钱(a listener, Menu menu) {
        MenuItem item = menu.findItem(itemId);
        SearchView view = (SearchView) item.getActionView();
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                expanded = true;
                listener.摸鱼儿();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                expanded = false;
                listener.咚咚咚咚咚();
                return true;
            }
        });
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text;
                listener.没有钱钱(text);
                return true;
            }
        });
        if (expanded) {
            String restored = query;
            item.expandActionView();
            view.setQuery(restored, false);
        }
    }

    public void 哒哒哒(Bundle outState) {
        outState.putBoolean("search_expanded", expanded);
        outState.putString("search_query", query);
    }
}
