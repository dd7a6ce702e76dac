/*
 * A base breadcrumb callback that turns crumb clicks and dropdown selections into path changes on
 * a file browser fragment. It also declares abstract hooks for reflective instance creation,
 * key-value preferences, views, typefaces, paths and carousel animation, which subclasses fill in.
 * Both callbacks cast this to FileBrowserFragment.Listener, so the concrete object must be of that
 * type or they throw ClassCastException.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

public abstract class BreadcrumbsPresenter implements BreadcrumbsCallback {

    public static Callback callback;

    /**
     * Handles picking entry id under crumb index. The choice is stored on the next crumb, every
     * crumb after that one is removed, and the fragment path is rebuilt as getPath(index) plus the
     * picked entry.
     */
    @Override
    public void onItemSelected(BreadcrumbsView view, int index, String id) {

        ArrayList<Item> items = view.getItems();
        Item previous = items.get(index + 1);

        int itemIndex = previous.items.indexOf(id);
        // The index is stored before the check, so an unknown id leaves selectedIndex at -1 when
        // the exception is thrown.
        previous.selectedIndex = itemIndex;
        if (itemIndex == -1) {
            throw new IllegalArgumentException("This item does not exist in items.");
        }

        view.removeFrom(index + 2);
        ArrayList<Item> crumbs = view.getItems();
        int itemsSize = crumbs.size();

        int targetColumn = index + 1;
        // When the updated crumb is now the last one, the chip group updates one entry at position
        // (index + 1) * 2; for example, index 1 gives position 4.
        if (index + 2 >= itemsSize) {
            ChipGroupVertical chipGroup = view.adapter.root;
            chipGroup.update(targetColumn * 2, 1, null);
        }

        FileBrowserFragment fragment = ((FileBrowserFragment.Listener) this).fragment;
        int id2 = FileBrowserFragment.INDEX;

        String currentPath = fragment.getPath(index);
        int selectedIndex = previous.selectedIndex;
        // For example, if getPath(index) returns /sdcard and the picked entry is Download, the new
        // path is /sdcard/Download.
        fragment.setPath(currentPath + "/" + previous.items.get(selectedIndex));
    }

    /**
     * Clicking the last crumb does nothing. Otherwise every crumb after index is removed, and the
     * fragment path is reset to getPath(-1).
     */
    @Override
    public void onItemClick(BreadcrumbsView view, int index) {
        if (index == view.getItems().size() - 1) {
            return;
        }
        view.removeFrom(index + 1);
        view.getItems().get(index);

        int id = FileBrowserFragment.INDEX;
        FileBrowserFragment fragment = ((FileBrowserFragment.Listener) this).fragment;
        fragment.setPath(fragment.getPath(-1));
    }

    public abstract Object newInstance(Class clazz)
            throws IllegalAccessException, InvocationTargetException;

    /**
     * Throws UnsupportedOperationException for interfaces and abstract classes, since reflection
     * can't instantiate them; a concrete class passes silently. Interfaces are checked first
     * because their modifiers also carry the abstract flag, so this order gives them their own
     * message.
     */
    public static void checkNotAbstract(final Class clazz) {
        int modifiers = clazz.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException(
                    "Interface can't be instantiated! Interface name: " + clazz.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException(
                    "Abstract class can't be instantiated! Class name: " + clazz.getName());
        }
    }

    public abstract void setVisibility(int v);

    public abstract Set getStrings(String key, Set oldValue);

    public abstract String joinKey(String p, String c);

    public abstract boolean getBoolean(String key, boolean v);

    public abstract View findViewById(int id);

    public abstract void setTitle(int id, String c);

    public abstract void setTypeface(Typeface tf, boolean b);

    public abstract List mergePath(String key, List oldValue);

    public abstract void putStrings(String key, Set values);

    public abstract void putBoolean(String key, boolean v);

    public abstract Path createPath(float x, float y, float z, float f);

    public abstract void putString(String key, String v);

    public abstract int getInt(String key, int c);

    public abstract com.google.android.material.carousel.a
    createCarouselAnimator(CarouselParams params, View child);

    public abstract boolean isEnabled();
}
