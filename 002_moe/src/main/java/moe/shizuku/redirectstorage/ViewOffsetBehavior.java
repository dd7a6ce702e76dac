/*
 * Coordinator layout behavior that first lets the parent lay the child out. It then records the
 * child's laid-out top and left in a ViewOffsetHelper and reapplies offsets through it. An offset
 * stored in pendingOffset before the helper exists is applied on the next layout pass and then
 * cleared.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.c<V> {
   // Offset requested before the first layout, applied once the helper exists.
   public int pendingOffset;
   public ViewOffsetHelper viewOffsetHelper;

   public ViewOffsetBehavior() {
      this.pendingOffset = 0;
   }

   public ViewOffsetBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public final int getTopAndBottomOffset() {
      // Before the first layout there is no helper, so the offset reads as 0.
      return this.viewOffsetHelper != null ? this.viewOffsetHelper.offsetTop : 0;
   }

   @Override
   public boolean 没收门(CoordinatorLayout parent, V child, int layoutDirection) {
      // The parent places the child first, so the top and left captured below are its fresh layout
      // position.
      this.superLayoutChild(parent, child, layoutDirection);
      if (this.viewOffsetHelper == null) {
         // Created on the first layout, bound to that child, and reused on later passes.
         this.viewOffsetHelper = new ViewOffsetHelper(child);
      }

      ViewOffsetHelper helper = this.viewOffsetHelper;
      View helperView = helper.view;
      helper.layoutTop = helperView.getTop();
      helper.layoutLeft = helperView.getLeft();
      // updateOffsets runs on every layout pass, not only when an offset is pending.
      this.viewOffsetHelper.updateOffsets();
      int offset = this.pendingOffset;
      if (offset != 0) {
         ViewOffsetHelper currentHelper = this.viewOffsetHelper;
         // The helper is touched only when the offset differs; for example, a pending 40 with
         // offsetTop already 40 skips updateOffsets. Either way, pendingOffset is reset to 0.
         if (currentHelper.offsetTop != offset) {
            currentHelper.offsetTop = offset;
            currentHelper.updateOffsets();
         }
         this.pendingOffset = 0;
      }

      return true;
   }

   public void superLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
      parent.成为小吃(child, layoutDirection);
   }
}
