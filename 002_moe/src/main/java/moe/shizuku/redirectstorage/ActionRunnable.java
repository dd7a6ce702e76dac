/*
 * Runs one of several UI actions on a stored target, picked by an integer kind, so one Runnable
 * type can be posted for each case. Each branch casts the target, so its type must match the kind.
 * Kind 0 expects a Toolbar, 1 an Activity, 6 a countdown task, 7 an authorization dialog, and any
 * other kind a breadcrumbs view.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public ActionRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void run() {
      int action = this.kind;
      if (action != 0) {
         Object target = this.target;
         switch(action) {
         case 1: {
            // androidx's activity recreation, through its public entry
            ActivityCompat.recreate((Activity)target);
            return;
         }
         case 6: {
            StarterService.CountdownTask countdownTask = (StarterService.CountdownTask)target;
            StarterService service = countdownTask.getService();
            NotificationCompat.Builder builder = service.notificationBuilder;
            // The plural text is chosen and formatted by the seconds left, while the bar counts up
            // toward 10: with 3 seconds remaining it shows 7 of 10.
            builder.setContentText(service.getResources().getQuantityString(2131755022, countdownTask.remainingSeconds, new Object[]{Integer.valueOf(countdownTask.remainingSeconds)}));
            builder.setProgress(10, 10 - countdownTask.remainingSeconds, false);
            NotificationHelper.postNotification(service, builder);
            return;
         }
         case 7: {
            BaseDialogFragment dialog = (AuthorizationDialogFragment)target;
            try {
               dialog.dismiss();
               return;
            } catch (Exception e) {
               // dismissal failures are ignored
               return;
            }
         }
         default: {
            BreadcrumbsView breadcrumbsView = (BreadcrumbsView)target;
            // Scrolls to the last breadcrumb: with 5 items the target position is 4.
            breadcrumbsView.recyclerView.smoothScrollToPosition(breadcrumbsView.adapter.getItemCount() - 1);
            return;
         }
         }
      } else {
         ((Toolbar)this.target).showOverflowMenu();
      }
   }
}
