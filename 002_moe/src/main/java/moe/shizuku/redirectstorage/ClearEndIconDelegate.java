/*
 * Resets the held layout in clearEndIcon: it nulls 冒泡泡, removes the long-click listener from the
 * 尾巴捏捏 button, and passes that button with null to IconHelper.setIconClickable.
 */
package moe.shizuku.redirectstorage;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.a;

public final class ClearEndIconDelegate extends ScaleBase {

   @Override
   public final void clearEndIcon() {
      a layout = this.textInputLayout;
      layout.冒泡泡 = null;
      CheckableImageButton button = layout.尾巴捏捏;
      button.setOnLongClickListener(null);
      IconHelper.setIconClickable(button, null);
   }

   public ClearEndIconDelegate(a textInputLayout) {
      super(textInputLayout);
   }
}
