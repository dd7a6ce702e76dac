/*
 * Holds app-category data read through Gson: a fixed table from category names to numeric ids, and
 * three plain holders for JSON records. The table is built once in the static initializer and
 * shared through a public map. AppSuggestion links a package name to a category string. Item and
 * DescriptionItem each pair a type string with a Description, and two of the same class are equal
 * whenever their types match, whatever the title or description.
 */
package moe.shizuku.redirectstorage.model;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import moe.shizuku.redirectstorage.Description;

public final class AppCategory {

    /**
     * Eight names map to the distinct ids 0 to 7, so "game" gives 0 and "productivity" gives 7;
     * looking up a name outside these eight returns null.
     */
    @SuppressWarnings("WeakerAccess")
    public static final HashMap<String, Integer> categoryIds;

    static {
        Pair[] pairs = new Pair[8];
        pairs[0] = new Pair<>("audio", 1);
        pairs[1] = new Pair<>("game", 0);
        pairs[2] = new Pair<>("image", 3);
        pairs[3] = new Pair<>("maps", 6);
        pairs[4] = new Pair<>("news", 5);
        pairs[5] = new Pair<>("productivity", 7);
        pairs[6] = new Pair<>("social", 4);
        pairs[7] = new Pair<>("video", 2);
        // mapCapacity sizes the table so that the eight entries fit without a resize.
        HashMap<String, Integer> map = new HashMap<>(MapsKt.mapCapacity(8));
        MapsKt.putAll(map, pairs);
        categoryIds = map;
        new ArrayList<>();
        new ArrayList<>();
    }

    @Keep
    @SuppressWarnings("unused")
    public static final class AppSuggestion {

        /**
         * Gson reads this from the JSON key "package", which cannot be a Java field name.
         */
        @SerializedName("package") public String packageName;
        private String category;

        public final String getCategory() {
            return category;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    @Keep
    @SuppressWarnings("unused")
    public static final class Item {

        public String type;
        public Description title;

        /**
         * Equality uses the type alone, compared null-safely by areEqual, so two items with null
         * types are equal and differing titles are ignored.
         */
        @Override
        public boolean equals(Object another) {
            if (null == another) {
                return false;
            }
            if (another instanceof Item) {
                return Intrinsics.areEqual(this.getType(), ((Item) another).getType());
            } else {
                return false;
            }
        }

        public final Description getTitle() {
            return this.title;
        }

        public final String getType() {
            return this.type;
        }

        public final void setTitle(Description title) {
            this.title = title;
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

    @Keep
    @SuppressWarnings("unused")
    public static final class DescriptionItem {

        public String type;
        private Description description;

        /**
         * Same rule as Item: only the type counts, and a DescriptionItem never equals an Item even
         * when both have the same type.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean equals(Object another) {
            if (null == another) {
                return false;
            }
            if (another instanceof DescriptionItem) {
                return Intrinsics.areEqual(this.getType(), ((DescriptionItem) another).getType());
            } else {
                return false;
            }
        }

        public final Description getDescription() {
            return this.description;
        }

        public final String getType() {
            return this.type;
        }

        public final void setDescription(Description description) {
            this.description = description;
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

}
