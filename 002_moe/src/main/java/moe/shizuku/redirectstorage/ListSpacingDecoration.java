/*
 * Adds a fixed gap above the first list item and below the last one.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListSpacingDecoration extends RecyclerView.ItemDecoration {
   public final boolean applyTopToFirst;
   public boolean applyBottomToLast;
   public final int spacing;

   public ListSpacingDecoration(Context context) {
      // The spacing is 8 dp converted to pixels and rounded, so a density of 2.75 gives 22 px.
      this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
      this.applyTopToFirst = true;
      this.applyBottomToLast = true;
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Without an adapter there is no item count, so no offsets are set.
      if (parent.getAdapter() == null) {
         return;
      }

      RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
      int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
      int itemCount = parent.getAdapter().getItemCount();
      // Because of the else-if, a one-item list gets only the top gap, since position 0 is also
      // itemCount - 1. A holder with no position (-1) matches neither case while items exist.
      if (position == 0 && this.applyTopToFirst) {
         outRect.top = this.spacing;
      } else if (position == itemCount - 1 && this.applyBottomToLast) {
         outRect.bottom = this.spacing;
      }
   }
}
