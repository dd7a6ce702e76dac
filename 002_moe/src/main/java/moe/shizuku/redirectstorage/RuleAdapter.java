package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an app's rules tab. items is the list the rows were last built from (the old state
 * of the next diff); keys gives each rule a stable id across rebuilds.
 */
public final class RuleAdapter extends BaseList {

    public static final class Item {
        public final BaseViewHolder.Factory factory;
        public final Object data;
        public final long id;

        public Item(BaseViewHolder.Factory factory, Object data, long id) {
            this.factory = factory;
            this.data = data;
            this.id = id;
        }
    }

    public RuleListFragment fragment;
    public final ArrayList<Item> items = new ArrayList<>();
    public final ArrayList<String> keys = new ArrayList<>();

    public RuleAdapter() {
        setHasStableIds(true);
    }

    public static void addItem(List<Item> list, BaseViewHolder.Factory factory, Object data, long id) {
        list.add(new Item(factory, data, id));
    }
}
