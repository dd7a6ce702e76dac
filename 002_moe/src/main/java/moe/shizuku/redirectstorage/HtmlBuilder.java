package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins HTML fragments into one line. Each item carries the separator that goes before it; the
 * first item's separator is not written. At most limit items are joined.
 */
public final class HtmlBuilder {

    public static final class Item {
        public final String text;
        public final String separator;

        public Item(String text, String separator) {
            this.text = text;
            this.separator = separator;
        }
    }

    public final Context context;
    public final List<Item> items = new ArrayList<>();
    public int flags;
    public int limit = Integer.MAX_VALUE;

    public HtmlBuilder(Context context) {
        this.context = context;
    }

    /** Adds text after the list separator. */
    public static void append(HtmlBuilder builder, String text) {
        builder.items.add(new Item(text, builder.context.getString(R.string.separator)));
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        int count = Math.min(items.size(), limit);
        for (int i = 0; i < count; i++) {
            Item item = items.get(i);
            if (i > 0 && item.separator != null) sb.append(item.separator);
            sb.append(item.text);
        }
        return sb.toString();
    }
}
