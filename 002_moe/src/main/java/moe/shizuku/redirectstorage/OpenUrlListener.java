/*
 * Dialog button listener that opens the button's url with an ACTION_VIEW intent. A null url does
 * nothing, and any exception from startActivity, such as no app to handle the link, is swallowed.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenUrlListener implements DialogInterface.OnClickListener {
  public final RemoteConfig.DialogInfo.ButtonInfo item;

  public final Context context;

  public OpenUrlListener(RemoteConfig.DialogInfo.ButtonInfo item, Context context) {
    this.item = item;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (item.url != null) {
      try {
        context.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse(item.url)));
      } catch (Exception e) {

      }
    }
  }
}
