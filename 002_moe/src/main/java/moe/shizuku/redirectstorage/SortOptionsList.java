/*
 * Builds the package list's sort-and-filter menu: a sort-by header, three sort entries sharing one
 * MenuGroup, a filter header and an enabled-guides-first entry. rebuildItems reads the saved
 * preferences and marks entries checked, and the constructor calls it once after every entry is
 * added.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;

public final class SortOptionsList extends MenuItemAdapter {
    public SortOptionsList() {
        super(new ArrayList<>());
        items.add(new MenuEntry(R.id.menu_sort_by, 0, 0, R.string.package_list_sort_menu_sort_by));
        MenuGroup sectionSortBy = new MenuGroup();
        // All three sort entries come from the same group's addItem, and each returned item is
        // also appended to items.
        items.add(sectionSortBy.addItem(R.id.menu_sort_by_package_name, R.string.package_list_sort_menu_sort_by_package_name));
        items.add(sectionSortBy.addItem(R.id.menu_sort_by_guide, R.string.package_list_sort_menu_sort_by_guide));
        items.add(sectionSortBy.addItem(R.id.menu_sort_by_never_explored, R.string.package_list_sort_menu_sort_by_never_explored));

        items.add(new MenuEntry(R.id.menu_filter, 0, 0, R.string.package_list_sort_menu_filter));
        items.add(new MenuEntry(R.id.menu_only_show_enabled_guides_first, 0, 2, R.string.package_list_sort_menu_only_show_enabled_guides_first));
        rebuildItems();
    }

    @Override
    public final void rebuildItems() {
        // list_sort holds the order: 0 package name, 1 install time, 2 update time. Any other value
        // leaves no sort entry checked.
        int listSortBy = AppPrefs.getPreferences().getInt("list_sort", 0);
        // An absent list_sort reads as 0, which checks the package-name entry; only the matching
        // entry is set here, and the others are not touched.
        switch (listSortBy) {
            case 0:
                findItemById(R.id.menu_sort_by_package_name).setChecked2(true);
                break;
            case 1:
                findItemById(R.id.menu_sort_by_guide).setChecked2(true);
                break;
            case 2:
                findItemById(R.id.menu_sort_by_never_explored).setChecked2(true);
                break;
        }

        // A missing list_sort_enabled_first preference counts as true, so that entry starts
        // checked.
        findItemById(R.id.menu_only_show_enabled_guides_first).setChecked2(AppPrefs.getPreferences().getBoolean("list_sort_enabled_first", true));
    }
}
