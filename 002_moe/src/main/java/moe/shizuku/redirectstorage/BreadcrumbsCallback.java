package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

/**
 * What a BreadcrumbsView tells its owner: a crumb was clicked, or another of the choices that
 * follow crumb index was picked.
 */
public interface BreadcrumbsCallback {

    void onItemClick(BreadcrumbsView view, int index);

    void onItemSelected(BreadcrumbsView view, int index, String id);
}
