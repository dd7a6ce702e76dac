/*
 * When the dialog appears, disables its positive button and replaces its click handler with a
 * ClickListener bound to the dialog holder.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

public final class DialogShowListener3
  implements DialogInterface.OnShowListener {

  public final DialogHolder dialogHolder;

  public DialogShowListener3(DialogHolder dialogHolder) {
    this.dialogHolder = dialogHolder;
  }

  @Override
  public void onShow(DialogInterface res) {
    var error = DialogHolder.error;

    var d = (androidx.appcompat.app.AlertDialog) res;
    var mr = dialogHolder;

    // -1 is DialogInterface.BUTTON_POSITIVE. The button exists only once the dialog is shown.
    var button = d.getButton(-1);

    button.setEnabled(false);
    button.setOnClickListener(new ClickListener(14, mr));
  }

}
