/*
 * Animation listener that, when a RecyclerView's layout animation starts, clears any running
 * animation on the first two child views its layout manager holds, so those two views do not play
 * it.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

public final class ClearAnimationListener implements Animation.AnimationListener {
  public final RecyclerView recyclerView;

  public ClearAnimationListener(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    RecyclerView recyclerView = this.recyclerView;
    // Children are read by attached index, not adapter position, and a missing layout manager or
    // child is skipped.
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager != null) {
      View child = layoutManager.getChildAt(0);
      if (child != null) {
        child.clearAnimation();
      }
    }

    RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
    if (layoutManager1 != null) {
      View child = layoutManager1.getChildAt(1);
      if (child != null) {
        child.clearAnimation();
      }
    }

  }

  @Override
  public final void onAnimationEnd(Animation animation) {
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }
}
