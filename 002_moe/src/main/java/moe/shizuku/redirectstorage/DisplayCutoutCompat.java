/*
 * Wraps a platform DisplayCutout so it can be compared, hashed and printed by value, and a null
 * cutout is allowed. The nested Api28Impl gathers the API 28 cutout calls for safe insets,
 * bounding rectangles and construction as static pass-throughs.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public final class DisplayCutoutCompat {

    /**
     * May be null, and equals and hashCode accept that.
     */
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && DisplayCutoutCompat.class == o.getClass()) {
            DisplayCutoutCompat that = (DisplayCutoutCompat) o;
            return ObjectUtils.equalValues(cutout, that.cutout);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null cutout hashes to 0.
        return cutout == null ? 0 : cutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + cutout + "}";
    }

    /**
     * Each helper forwards to exactly one DisplayCutout method or constructor. All of them need
     * API level 28 or higher.
     */
    public static final class Api28Impl {
        public static int getSafeInsetBottom(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetBottom();
        }

        public static int getSafeInsetRight(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetRight();
        }

        public static List<Rect> getBoundingRects(DisplayCutout displayCutout) {
            return displayCutout.getBoundingRects();
        }

        public static int getSafeInsetTop(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetTop();
        }

        public static int getSafeInsetLeft(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetLeft();
        }

        /**
         * Builds a cutout from its safe-inset rectangle and the bounding rectangles of the cut-out
         * areas.
         */
        public static DisplayCutout createDisplayCutout(Rect safeInsets, List<Rect> boundingRects) {
            return new DisplayCutout(safeInsets, boundingRects);
        }
    }
}
