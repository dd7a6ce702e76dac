/*
 * Opens the file monitor only when four checks pass: the service client can be reached, it reports
 * a version above 63, enabled flag 1 is set, and the cached license flag is true. If any check
 * fails it shows a dialog that can't be cancelled, with a message and one corrective button chosen
 * by which check failed, and returns without adding the monitor fragment. The up arrow is shown
 * unless the activity was launched through the FILE_MONITOR action.
 */
package moe.shizuku.redirectstorage.component.filemonitor;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import moe.shizuku.redirectstorage.ActionClickListener;
import moe.shizuku.redirectstorage.ActionClickListener2;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.CancelListener;
import moe.shizuku.redirectstorage.DialogBuilder;
import moe.shizuku.redirectstorage.DialogClickHandler;
import moe.shizuku.redirectstorage.HtmlUtils;
import moe.shizuku.redirectstorage.MonitorFragment;
import moe.shizuku.redirectstorage.ProLicense;
import moe.shizuku.redirectstorage.ServiceClient;

public final class FileMonitorActivity extends BaseLayoutItem {
   public static final int RESULT_OK = 0;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // When started by the FILE_MONITOR action, the activity is treated as its own entry point
      // and gets no up arrow.
      boolean fromAction = Intrinsics.areEqual("moe.shizuku.redirectstorage.action.FILE_MONITOR", this.getIntent().getAction());
      if (!fromAction && this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }

      // Stays -1 if requireInstance or getVersion throws, which makes the version check below
      // fail. Any exception also clears the feature flag.
      int serverVersion = -1;
      boolean featureSupported;
      try {
         ServiceClient client = ServiceClient.requireInstance();
         serverVersion = client.getVersion();
         featureSupported = ServiceClient.enabledFlags[1];
      } catch (Exception e) {
         featureSupported = false;
      }

      boolean licensed = ProLicense.getCachedFlag(false);
      if (serverVersion <= 63 || !featureSupported || !licensed) {
         int messageRes = 2131820818;
         DialogInterface.OnClickListener listener;
         int buttonRes;
         // A missing license takes priority over the other checks. Next comes a server at version
         // 63 or lower, and otherwise only the feature flag is off. Example: licensed, version 70,
         // flag false goes to DialogClickHandler with the second message id.
         if (!licensed) {
            listener = new ActionClickListener(3, this);
            buttonRes = 2131821594;
         } else {
            buttonRes = 2131820927;
            if (serverVersion <= 63) {
               listener = new ActionClickListener2(3, this);
            } else {
               listener = new DialogClickHandler(3, this);
               messageRes = 2131820819;
            }
         }

         DialogBuilder builder = new DialogBuilder(this);
         builder.setTitle(2131820820);
         Spanned message = HtmlUtils.fromHtml(this.getString(messageRes));
         builder.setMessage(message);
         builder.setPositiveButton(android.R.string.ok, new CancelListener(3, this));
         builder.setNegativeButton(buttonRes, listener);
         // Back presses and outside touches can't dismiss the dialog, so it closes only through
         // its OK or action button.
         builder.setCancelable(false);
         builder.show();
         // Returning here leaves the container empty, so the activity shows nothing but the
         // dialog.
         return;
      }

      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.replace(2131296554, new MonitorFragment());
      ft.commit();

      // On API 30 and above, with a connected and supported service, the action bar gets a
      // different title string.
      if (ServiceClient.getInstance() != null && ServiceClient.isSupported() && Build.VERSION.SDK_INT >= 30) {
         this.getSupportActionBar().setTitle(2131820956);
      }

   }
}
