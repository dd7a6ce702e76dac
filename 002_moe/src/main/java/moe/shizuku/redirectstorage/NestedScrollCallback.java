/*
 * Adds a nested-scroll callback reporting consumed and unconsumed distances to
 * NestedScrollHandler.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public interface NestedScrollCallback extends NestedScrollHandler {

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
            int[] consumed);
}
