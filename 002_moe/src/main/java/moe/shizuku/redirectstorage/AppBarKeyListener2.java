/*
 * Forwards every key event on the view to a static AppBarLayout.BaseBehavior helper, together with
 * the stored view and app bar layout.
 */
package moe.shizuku.redirectstorage;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener2 implements View.OnKeyListener {
   public final AppBarLayout.BaseBehavior behavior;
   public final View view;
   public final AppBarLayout layout;

   public AppBarKeyListener2(AppBarLayout.BaseBehavior behavior, View view, AppBarLayout layout) {
      this.behavior = behavior;
      this.view = view;
      this.layout = layout;
   }

   @Override
   public final boolean onKey(View source, int keyCode, KeyEvent event) {
      this.behavior.getClass();
      AppBarLayout.BaseBehavior.嘟嘟噜(event, this.view, this.layout);
      // Returning false leaves the event unconsumed, so the view's usual key handling still runs.
      return false;
   }
}
