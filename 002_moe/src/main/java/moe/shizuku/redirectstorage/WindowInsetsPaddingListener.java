/*
 * Window insets listener that adds the top inset from getInsets(7) to a stored base height and a
 * stored base top padding on a target view.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class WindowInsetsPaddingListener implements WindowInsetsListener {
   // Base height of the view; a negative value leaves the height unchanged.
   public final int heightPx;
   public final View targetView;
   public final int paddingTop;

   public WindowInsetsPaddingListener(int heightPx, View targetView, int paddingTop) {
      this.heightPx = heightPx;
      this.targetView = targetView;
      this.paddingTop = paddingTop;
   }

   @Override
   public final InsetsSnapshot onApplyWindowInsets(View v, InsetsSnapshot insets) {
      int top = insets.getInsets(7).top;
      if (this.heightPx >= 0) {
         // Values are recomputed from the stored bases each time, so repeated insets do not
         // accumulate. For example, heightPx 56 with a top inset of 24 gives a height of 80, and
         // paddingTop 8 gives a padding of 32.
         this.targetView.getLayoutParams().height = this.heightPx + top;
         // The params are set back on the view so the changed height takes effect in layout.
         this.targetView.setLayoutParams(this.targetView.getLayoutParams());
      }

      this.targetView.setPadding(this.targetView.getPaddingLeft(), this.paddingTop + top, this.targetView.getPaddingRight(), this.targetView.getPaddingBottom());
      // The insets are returned unchanged, so this listener does not consume them.
      return insets;
   }
}
