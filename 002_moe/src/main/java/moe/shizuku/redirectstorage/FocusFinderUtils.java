/*
 * Geometry helpers for choosing the next focus target from a source rectangle in one of four
 * directions, plus a comparator that orders items by their bounds. isBeyondInDirection filters
 * candidates. isOverlapping tests whether two rects share the axis across the direction.
 * getGapDistance and getCenterDistance measure along and across that direction, and
 * isBetterCandidate uses overlap and gap to compare two candidates. Each helper throws
 * IllegalArgumentException for any direction other than the four FOCUS constants.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

public final class FocusFinderUtils {
    /**
     * Type of the comparator's rect source. It declares no methods, and the comparator reads
     * bounds by casting items to FocusOrder.
     */
    public interface RectProvider<T> {
    }

    // rect 是否位于 source 的指定方向上
    public static boolean isBeyondInDirection(int direction, Rect source, Rect rect) {
        // Example for FOCUS_LEFT with source left 100, right 200: a rect with left 20, right 90
        // passes (200 > 90 and 100 > 20). A rect with left 100 fails, because its left edge must
        // be strictly smaller.
        switch (direction) {
            case View.FOCUS_LEFT:
                return (source.right > rect.right || source.left >= rect.right) && source.left > rect.left;
            case View.FOCUS_UP:
                return (source.bottom > rect.bottom || source.top >= rect.bottom) && source.top > rect.top;
            case View.FOCUS_RIGHT:
                return (source.left < rect.left || source.right <= rect.left) && source.right < rect.right;
            case View.FOCUS_DOWN:
                return (source.top < rect.top || source.bottom <= rect.top) && source.bottom < rect.bottom;
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    // 中心距离
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        // Measures the gap between centres across the direction, using integer halving. For
        // example, source top 0 height 100 (centre 50) and dest top 40 height 20 (centre 50) give
        // distance 0.
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs((source.top + source.height() / 2) - (dest.top + dest.height() / 2));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((source.left + source.width() / 2) - (dest.left + dest.width() / 2));
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    public static boolean isOverlapping(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Edges are inclusive, so a dest whose bottom equals source.top still counts as
                // overlapping.
                return !(dest.bottom < source.top || dest.top > source.bottom);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return !(dest.right < source.left || dest.left > source.right);
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Measures the gap between the facing edges. For FOCUS_RIGHT with source.right 200, dest.left
     * 250 gives 50, while dest.left 180 is clamped to 0.
     */
    public static int getGapDistance(int direction, Rect source, Rect dest) {
        int edge0 = 0;
        int edge1 = 0;
        switch (direction) {
            case View.FOCUS_LEFT:
                edge0 = source.left;
                edge1 = dest.right;
                break;
            case View.FOCUS_RIGHT:
                edge0 = dest.left;
                edge1 = source.right;
                break;
            case View.FOCUS_UP:
                edge0 = source.top;
                edge1 = dest.bottom;
                break;
            case View.FOCUS_DOWN:
                edge0 = dest.top;
                edge1 = source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, edge0 - edge1);
    }

    /**
     * Returns true only when rect1 overlaps source across the direction and rect2 does not. rect1
     * then wins if rect2 does not lie wholly past source's leading edge, and always wins for left
     * or right.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean c1 = isOverlapping(direction, source, rect1);
        boolean c2 = isOverlapping(direction, source, rect2);
        if (c2 || !c1) {
            return false;
        }
        boolean beyond;
        switch (direction) {
            case View.FOCUS_LEFT:
                beyond = source.left >= rect2.right;
                break;
            case View.FOCUS_RIGHT:
                beyond = source.right <= rect2.left;
                break;
            case View.FOCUS_UP:
                beyond = source.top >= rect2.bottom;
                break;
            case View.FOCUS_DOWN:
                beyond = source.bottom <= rect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        if (!beyond) {
            return true;
        }
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        // Up/down case: rect1 wins if its gap is below the distance from source's leading edge to
        // rect2's far edge, with a minimum of 1. For FOCUS_UP with source.top 500, rect1.bottom
        // 450 (gap 50) and rect2.top 300, 50 < 200, so rect1 wins. With rect1.bottom 250 (gap
        // 250), it loses.
        int g1 = getGapDistance(direction, source, rect1);
        int edge1 = 0;
        int edge2 = 0;
        switch (direction) {
            case View.FOCUS_LEFT:
                edge1 = source.left;
                edge2 = rect2.left;
                break;
            case View.FOCUS_RIGHT:
                edge1 = rect2.right;
                edge2 = source.right;
                break;
            case View.FOCUS_UP:
                edge1 = source.top;
                edge2 = rect2.top;
                break;
            case View.FOCUS_DOWN:
                edge1 = rect2.bottom;
                edge2 = source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return g1 < Math.max(1, edge1 - edge2);
    }

    /**
     * Sorts by top, then left, then bottom, then right. Left and right comparisons are reversed
     * under RTL. Each item must implement FocusOrder or compare throws ClassCastException. The two
     * Rect fields are reused on every call, so one instance cannot serve concurrent sorts.
     */
    public static final class RectPositionComparator<T> implements Comparator<T> {
        public final Rect rect0 = new Rect();
        public final Rect rect1 = new Rect();
        public final boolean isLayoutRtl;
        public final RectProvider<T> rectSource;

        public RectPositionComparator(boolean isLayoutRtl, ItemRectProvider rectSource2) {
            super();
            this.isLayoutRtl = isLayoutRtl;
            // Unchecked cast of the provider to this comparator's item type.
            rectSource = (RectProvider<T>) rectSource2;
        }

        @Override
        public final int compare(T a, T b) {
            Rect firstRect = rect0;
            ((FocusOrder) a).getBounds(firstRect);

            ((FocusOrder) b).getBounds(rect1);
            // Example: a with top 0, left 10 and b with top 0, left 50 gives -1 in LTR (a first)
            // and 1 in RTL.
            if (firstRect.top < rect1.top) {
                return -1;
            } else if (firstRect.top > rect1.top) {
                return 1;
            } else if (firstRect.left < rect1.left) {
                return isLayoutRtl ? 1 : -1;
            } else if (firstRect.left > rect1.left) {
                return isLayoutRtl ? -1 : 1;
            } else if (firstRect.bottom < rect1.bottom) {
                return -1;
            } else if (firstRect.bottom > rect1.bottom) {
                return 1;
            } else if (firstRect.right < rect1.right) {
                return isLayoutRtl ? 1 : -1;
            } else if (firstRect.right > rect1.right) {
                return isLayoutRtl ? -1 : 1;
            }
            return 0;
        }
    }
}
