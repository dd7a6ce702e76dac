package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;
import java.util.Collections;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

/**
 * A single Runnable that dispatches on kind. The type of target depends on kind and is cast
 * without a check.
 */
public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public ActionRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void run() {
      int action = this.kind;
      // Kind 0 is handled in the else branch and treats target as a Toolbar.
      if (action != 0) {
         Object target = this.target;
         switch(action) {
         case 1: {
            Activity activity = (Activity)target;
            // read for its class initialization
            int recreateFlag = ActivityCompatUtil.recreateFlag;
            // A finishing activity is left as it is.
            if (activity.isFinishing()) {
               return;
            }

            boolean recreated = true;
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 28 the plain recreate() is used directly.
            if (sdkInt >= 28) {
               Class<?> activityThreadClass = ActivityRecreateHelper.activityThreadClass;
               activity.recreate();
            } else {
               Class<?> activityThreadClass = ActivityRecreateHelper.activityThreadClass;
               boolean isOreo;
               // On API 26 and 27 the relaunch goes through the reflected relaunch method. On
               // other older levels it uses recreate() wrapped by the lifecycle callbacks.
               if (sdkInt != 26 && sdkInt != 27) {
                  isOreo = false;
               } else {
                  isOreo = true;
               }

               Method relaunchMethod = ActivityRecreateHelper.relaunchMethod;
               recreated = false;
               // The helper path needs a stop method, plus the relaunch method on 26 and 27.
               // Otherwise recreated stays false and the plain recreate below runs.
               if ((!isOreo || relaunchMethod != null)
                     && (ActivityRecreateHelper.performStopMethod != null || ActivityRecreateHelper.performStopLegacyMethod != null)) {
                  relaunch: {
                     Object token;
                     Object activityThread;
                     Application application;
                     ActivityRecreateHelper.LifecycleCheckCallbacks callbacks;
                     try {
                        token = ActivityRecreateHelper.tokenField.get(activity);
                        // A null token or activity thread aborts the helper path before any
                        // callbacks are registered.
                        if (token == null) {
                           break relaunch;
                        }

                        activityThread = ActivityRecreateHelper.activityThreadField.get(activity);
                        if (activityThread == null) {
                           break relaunch;
                        }

                        application = activity.getApplication();
                        callbacks = new ActivityRecreateHelper.LifecycleCheckCallbacks(activity);
                        application.registerActivityLifecycleCallbacks(callbacks);
                     } catch (Throwable e) {
                        // falls back to a plain recreate below
                        break relaunch;
                     }

                     Handler mainHandler = ActivityRecreateHelper.mainHandler;
                     try {
                        // Posted to the main handler, so it runs after this call returns rather
                        // than immediately.
                        mainHandler.post(new AttachTokenRunnable(callbacks, token));

                        try {
                           if (isOreo) {
                              relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                           } else {
                              activity.recreate();
                           }
                        } finally {
                           // Inside finally so the callbacks are unregistered even when the
                           // relaunch throws.
                           mainHandler.post(new UnregisterCallbacksRunnable(application, callbacks));
                        }

                        // Reached only when the relaunch call did not throw. Any failure leaves
                        // recreated false and falls back to recreate().
                        recreated = true;
                     } catch (Throwable e) {
                        // falls back to a plain recreate below
                     }
                  }
               }
            }

            if (!recreated) {
               activity.recreate();
            }
            return;
         }
         case 2: {
            ListCallback listCallback = (ListCallback)target;
            listCallback.getClass();
            Collections.emptyList();
            throw null;
         }
         case 3: {
            ((NoopCallback)target).getClass();
            throw null;
         }
         case 5: {
            SideSheetBehavior.c settleTracker = (SideSheetBehavior.c)target;
            settleTracker.没收尾巴 = false;
            SideSheetBehavior behavior = settleTracker.this$0;
            DragHelper dragHelper = behavior.尾巴捏捏;
            // While the drag helper keeps settling, the tracker is rescheduled with its stored
            // value. Once settling stops, the behavior is called only when its state is 2.
            if (dragHelper != null && dragHelper.continueSettling()) {
               settleTracker.没收问号(settleTracker.没收问号);
               return;
            }

            if (behavior.没收门 == 2) {
               behavior.呜呜呜(settleTracker.没收问号);
               return;
            }
            break;
         }
         case 6: {
            StarterService.CountdownTask countdownTask = (StarterService.CountdownTask)target;
            StarterService service = countdownTask.this$0;
            NotificationBuilder builder = service.notificationBuilder;
            // The plural form is chosen by the remaining seconds.
            builder.setContentText(service.getResources().getQuantityString(2131755022, countdownTask.remainingSeconds, new Object[]{Integer.valueOf(countdownTask.remainingSeconds)}));
            // Ten-step bar filled by elapsed seconds, so with 3 seconds left progress is 7 of 10.
            builder.progressMax = 10;
            builder.progress = 10 - countdownTask.remainingSeconds;
            builder.progressIndeterminate = false;
            NotificationPoster.post(service, builder);
            return;
         }
         case 7: {
            BaseDialogFragment dialog = (AuthorizationDialogFragment)target;
            int none = AuthorizationDialogFragment.NONE;

            try {
               dialog.p0(false, false);
               return;
            } catch (Exception e) {
               // dismissal failures are ignored
               return;
            }
         }
         default: {
            // Any kind not listed, including 4 and negative values, treats target as a
            // BreadcrumbsView.
            BreadcrumbsView breadcrumbsView = (BreadcrumbsView)target;
            breadcrumbsView.recyclerView.j(breadcrumbsView.adapter.击落小飞机() - 1);
            return;
         }
         }
      } else {
         ((Toolbar)this.target).不可以();
      }
   }
}
