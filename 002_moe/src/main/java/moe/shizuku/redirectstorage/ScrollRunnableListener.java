/*
 * Runs the stored callback each time the RecyclerView reports a scroll, ignoring dx and dy.
 */
package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRunnableListener extends RecyclerView.OnScrollListener {
   public final Runnable callback;

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      this.callback.run();
   }

   public ScrollRunnableListener(ScrollTask callback) {
      this.callback = callback;
   }
}
