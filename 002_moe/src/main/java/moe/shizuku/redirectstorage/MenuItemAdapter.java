/*
 * Drives a list view of menu entries, where each entry's type picks its row layout. An entry can
 * be a header, submenu, divider or value row. Entries created through MenuGroup share a group, and
 * checking one of them unchecks the rest, like radio buttons. getView inflates a row only when no
 * recycled view is passed in, caches the row's text and checkbox in a ViewHolder tag, and then
 * binds the title and checked state on every call. Each MenuEntry can also be viewed as an Android
 * MenuItem through MenuItemImpl, whose only live state is id, group id and checked.
 */
package moe.shizuku.redirectstorage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of menu entries.
 */
public class MenuItemAdapter extends BaseAdapter {

    /**
     * The list is used as given, so changes made through it later show up in the adapter.
     */
    public MenuItemAdapter(ArrayList<MenuEntry> items) {
        this.items = items;
    }

    /**
     * Hold one row's data; itemType must be one of the four view-type constants, because getView
     * throws for any other value.
     */
    public static final class MenuEntry {
        public final int itemId;
        public final int groupId;
        public int itemType = ITEM_VIEW_TYPE_SUBMENU;
        public final int titleResId;
        public boolean checked = false;
        public MenuGroup group = null;

        public MenuEntry(int itemId, int groupId, int itemType, int titleResId) {
            this.itemId = itemId;
            this.groupId = groupId;
            this.itemType = itemType;
            this.titleResId = titleResId;
        }

        // Checking an entry unchecks the other entries of its group.
        public final void setChecked2(boolean cheked2) {
            // For a group with ids 10, 11 and 12, setChecked2(true) on 11 sets 11 to true and
            // calls setChecked2(false) on 10 and 12. The calls with false do not recurse further.
            // Group members that share this entry's itemId are not touched.
            checked = cheked2;
            if (cheked2 && group != null) {
                for (MenuEntry entry : group.items) {
                    if (entry.itemId != itemId) {
                        entry.setChecked2(false);
                    }
                }
            }
        }

        /**
         * Exposes the enclosing entry as a MenuItem. Setters other than setChecked are no-ops that
         * return this, and getters for title, icon, intent, shortcuts and action views return
         * null, 0 or false.
         */
        public final class MenuItemImpl implements MenuItem {

            @Override
            public int getItemId() {
                return itemId;
            }

            @Override
            public int getGroupId() {
                return groupId;
            }

            @Override
            public int getOrder() {
                // Uses the item id as the sort order.
                return itemId;
            }

            @Override
            public MenuItem setTitle(CharSequence title) {
                return this;
            }

            @Override
            public MenuItem setTitle(int title) {
                return this;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public MenuItem setTitleCondensed(CharSequence title) {
                return this;
            }

            @Override
            public CharSequence getTitleCondensed() {
                return null;
            }

            @Override
            public MenuItem setIcon(Drawable icon) {
                return this;
            }

            @Override
            public MenuItem setIcon(int iconRes) {
                return this;
            }

            @Override
            public Drawable getIcon() {
                return null;
            }

            @Override
            public MenuItem setIntent(Intent intent) {
                return this;
            }

            @Override
            public Intent getIntent() {
                return null;
            }

            @Override
            public MenuItem setShortcut(char numericChar, char alphaChar) {
                return this;
            }

            @Override
            public MenuItem setNumericShortcut(char c) {
                return this;
            }

            @Override
            public char getNumericShortcut() {
                return 0;
            }

            @Override
            public MenuItem setAlphabeticShortcut(char c) {
                return this;
            }

            @Override
            public char getAlphabeticShortcut() {
                return 0;
            }

            @Override
            public MenuItem setCheckable(boolean checkable) {
                return this;
            }

            @Override
            public boolean isCheckable() {
                // Reports divider and value entries as checkable, and every other type as not
                // checkable.
                return itemType == ITEM_VIEW_TYPE_DIVIDER || itemType == ITEM_VIEW_TYPE_VALUE;
            }

            @Override
            public MenuItem setChecked(boolean checked) {
                // Goes through setChecked2, so checking this item also unchecks its group
                // siblings.
                setChecked2(checked);
                return this;
            }

            @Override
            public boolean isChecked() {
                return checked;
            }

            @Override
            public MenuItem setVisible(boolean visible) {
                return this;
            }

            @Override
            public boolean isVisible() {
                return true;
            }

            @Override
            public MenuItem setEnabled(boolean visible) {
                return this;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean hasSubMenu() {
                return false;
            }

            @Override
            public SubMenu getSubMenu() {
                return null;
            }

            @Override
            public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
                return this;
            }

            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return null;
            }

            @Override
            public void setShowAsAction(int actionEnum) {
            }

            @Override
            public MenuItem setShowAsActionFlags(int actionEnum) {
                return this;
            }

            @Override
            public MenuItem setActionView(View view) {
                return this;
            }

            @Override
            public MenuItem setActionView(int resId) {
                return this;
            }

            @Override
            public View getActionView() {
                return null;
            }

            @Override
            public MenuItem setActionProvider(ActionProvider actionProvider) {
                return this;
            }

            @Override
            public ActionProvider getActionProvider() {
                return null;
            }

            @Override
            public boolean expandActionView() {
                return false;
            }

            @Override
            public boolean collapseActionView() {
                return false;
            }

            @Override
            public boolean isActionViewExpanded() {
                return false;
            }

            @Override
            public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
                return this;
            }

        }

    }

    /**
     * Caches the row's views so a recycled row skips findViewById. findViewById returns null when
     * a layout lacks the checkbox id, which is why getView checks checkBox before using it.
     */
    public final class ViewHolder {
        public final TextView text;
        public final Checkable checkBox;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(android.R.id.text1);
            checkBox = (Checkable) view.findViewById(android.R.id.checkbox);
        }
    }

    /**
     * Backs every position-based method, so a position must be below its size.
     */
    public final List<MenuEntry> items;

    /**
     * Collects entries that behave as a single-choice set.
     */
    public static final class MenuGroup {
        public final ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();

        public final MenuEntry addItem(int itemId, int title) {
            // Every entry added here gets groupId 1 and the value view type, whatever group object
            // it belongs to.
            MenuEntry entry = new MenuEntry(itemId, 1, ITEM_VIEW_TYPE_VALUE, title);
            entry.group = this;
            items.add(entry);
            return entry;
        }
    }


    /**
     * The four view types are 0 to 3, which keeps them below the count of 4 that getViewTypeCount
     * returns, as ListView requires.
     */
    private static final int ITEM_VIEW_TYPE_SUBMENU = 1;

    private static final int ITEM_VIEW_TYPE_DIVIDER = 2;

    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    private static final int ITEM_VIEW_TYPE_VALUE = 3;


    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, so header rows can be
        // excluded.
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Headers are not selectable; every other type is enabled.
        return getItemViewType(i) != ITEM_VIEW_TYPE_HEADER;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return items.get(i).itemId;
    }

    @Override
    public final int getViewTypeCount() {
        // Must stay equal to the number of distinct itemType values, since the list recycles views
        // per type.
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The list only passes back a convertView of the same view type, so the holder tag found
        // on reuse matches this position's layout.
        ViewHolder viewHolder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View resultView;
            final int itemType = getItemViewType(position);
            // Divider and value rows inflate the same outer layout and add one extra child to it.
            // Submenu rows use the outer layout alone, and headers use their own layout. The outer
            // layout is cast to LinearLayout.
            switch (itemType) {
                case ITEM_VIEW_TYPE_DIVIDER: {
                    resultView = inflater.inflate(2131493089, parent, false);
                    ((LinearLayout) resultView).addView(inflater.inflate(2131493088, parent, false));
                    break;
                }
                case ITEM_VIEW_TYPE_SUBMENU: {
                    resultView = inflater.inflate(2131493089, parent, false);
                    break;
                }
                case ITEM_VIEW_TYPE_VALUE: {
                    resultView = inflater.inflate(2131493089, parent, false);
                    ((LinearLayout) resultView).addView(inflater.inflate(2131493090, parent, false));
                    break;
                }
                case ITEM_VIEW_TYPE_HEADER: {
                    resultView = inflater.inflate(2131493091, parent, false);
                    break;
                }
                default:
                    throw new IllegalArgumentException("No views for this item type.");
            }
            viewHolder = new ViewHolder(resultView);
            // Stores the holder on the row so the else branch can read it back when the view is
            // recycled.
            resultView.setTag(viewHolder);
            convertView = resultView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MenuEntry item = items.get(position);
        // titleResId is a string resource id, so setText resolves it through resources rather than
        // showing the number.
        viewHolder.text.setText(item.titleResId);
        // Rows whose layout has no checkbox skip binding the checked state.
        if (null != viewHolder.checkBox) {
            viewHolder.checkBox.setChecked(item.checked);
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Calls rebuildItems before observers are notified, so any rebuilt list is in place before
        // the list redraws.
        rebuildItems();
        super.notifyDataSetChanged();
    }

    public void rebuildItems() {
        throw null;
    }

    /**
     * Scans the entries in order and returns the first one whose itemId matches, or null if none
     * does.
     */
    public final MenuEntry findItemById(int browserTypeReadOnly) {
        for (MenuEntry item : this.items) {
            if (item.itemId == browserTypeReadOnly) {
                return item;
            }
        }
        return null;
    }

}
