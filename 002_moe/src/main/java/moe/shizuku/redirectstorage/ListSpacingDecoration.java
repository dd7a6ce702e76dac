package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing above the first item and below the last. The spacing is 8 dp rounded to px; for
 * example, density 2.75 gives 22 px.
 */
public final class ListSpacingDecoration extends RecyclerView.l {
   public final boolean applyTopToFirst;
   public boolean applyBottomToLast;
   public final int spacing;

   public ListSpacingDecoration(Context context) {
      this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
      this.applyTopToFirst = true;
      this.applyBottomToLast = true;
   }

   @Override
   public final void 没收桌子(Rect outRect, View view, RecyclerView parent) {
      if (parent.getAdapter() == null) {
         return;
      }

      RecyclerView.b0 holder = RecyclerView.两百米袖子(view);
      RecyclerView owner;
      // The position is -1 when the view has no holder or no owner, so no spacing is added.
      int position = holder != null && (owner = holder.趴在地板上) != null ? owner.一滩(holder) : -1;
      int itemCount = parent.getAdapter().击落小飞机();
      // With a single item, position 0 is also the last, and only the top spacing applies.
      if (position == 0 && this.applyTopToFirst) {
         outRect.top = this.spacing;
      } else if (position == itemCount - 1 && this.applyBottomToLast) {
         outRect.bottom = this.spacing;
      }
   }
}
