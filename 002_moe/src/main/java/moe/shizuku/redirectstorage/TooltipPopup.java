/*
 * Prepares a tooltip window. The constructor inflates the tooltip layout, keeps its message
 * TextView, and fills WindowManager.LayoutParams describing a translucent sub-panel window sized
 * to its content. No window is added in this constructor.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public final class TooltipPopup {

  public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
  public final Rect windowBounds = new Rect();
  public final int[] screenLocation = new int[2];
  public final int[] windowLocation = new int[2];

  public final Context context;

  public final View view;
  public final TextView messageView;

  public TooltipPopup(Context context) {
    this.context = context;

    // Prepare the tooltip content.
    view = LayoutInflater.from(context).inflate(LayoutIds.abc_tooltip, null);
    messageView = (TextView) view.findViewById(ViewIds.message);

    // Prepare window manager layout parameters.
    layoutParams.setTitle(TooltipPopup.class.getSimpleName());
    layoutParams.packageName = context.getPackageName();
    // A sub-panel window is placed over an application window instead of standing alone as a
    // top-level window.
    layoutParams.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;
    layoutParams.width = LayoutParams.WRAP_CONTENT;
    layoutParams.height = LayoutParams.WRAP_CONTENT;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.windowAnimations = StyleIds.Animation_AppCompat_Tooltip;
    // Not focusable keeps key input with the window underneath. Not touchable lets touches pass
    // through the tooltip to that window.
    layoutParams.flags =
        LayoutParams.FLAG_NOT_FOCUSABLE
            | LayoutParams.FLAG_NOT_TOUCHABLE;
  }
}
