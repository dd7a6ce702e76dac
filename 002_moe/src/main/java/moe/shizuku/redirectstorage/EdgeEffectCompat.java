/*
 * Chooses between the API 31 EdgeEffect calls and the older onPull path based on the running SDK
 * level. On 31 and above, a pull returns the distance the effect consumed, and the current
 * distance can be read. Below 31, the whole delta is returned as the pull result and the distance
 * is always 0. The API 31 helpers also fall back to the older calls when a newer call throws.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {

    @SuppressWarnings("deprecation")
    public static float pullEdge(EdgeEffect edgeEffect, float deltaDistance,
        float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.pullDistance(edgeEffect, deltaDistance, displacement);
        } else {
            LegacyEdgeEffect.pull(edgeEffect, deltaDistance, displacement);
            // Older effects cannot report how much they consumed, so the full delta is passed back
            // to the caller.
            return deltaDistance;
        }
    }

    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.distance(edgeEffect);
        } else {
            return 0;
        }
    }

    public static final class EdgeEffectApi31 {

        public static EdgeEffect create(Context ctx, AttributeSet attrs) {
            try {
                // If the constructor that takes an attribute set throws, the context-only
                // constructor is used instead.
                return new EdgeEffect(ctx, attrs);
            } catch (Throwable e) {
                return new EdgeEffect(ctx);
            }
        }

        public static float distance(EdgeEffect edgeEffect) {
            try {
                return edgeEffect.getDistance();
            } catch (Throwable e) {
                return 0;
            }
        }

        public static float pullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            try {
                // If onPullDistance throws, the pull is still applied through onPull, but 0 is
                // returned, so the caller treats none of the delta as consumed.
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable e) {
                edgeEffect.onPull(deltaDistance, displacement);
                return 0;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static final class LegacyEdgeEffect {

        public static void pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }
}
