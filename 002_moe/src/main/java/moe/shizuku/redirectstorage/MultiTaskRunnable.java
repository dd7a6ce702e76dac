/*
 * Runs one of several unrelated jobs on its stored target, chosen by the kind given at
 * construction. Kind 0 moves the stored app locale into the framework on Android 13 and later, and
 * kind 1 executes a deferred call. Kinds 3, 4 and 5 drive an activity, a monitor fragment and a
 * StarterService. Any other kind scrolls a BreadcrumbsView to its last item.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.ViewModelKt;
import androidx.core.os.LocaleListCompat;
import androidx.appcompat.app.AppCompatDelegate;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;
import moe.shizuku.redirectstorage.component.starter.service.StarterService;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

public final class MultiTaskRunnable implements Runnable {
   public final int kind;
   public final Object target;

   @Override
   public final void run() {
      int kind = this.kind;
      Object localeService = null;
      Object owner = this.target;
      switch(kind) {
      case 0: {
         Context context = (Context)owner;
         if (Build.VERSION.SDK_INT >= 33) {
            ComponentName component = new ComponentName(context,
                    "androidx.appcompat.app.AppLocalesMetadataHolderService");
            // A state of 1 means the component is enabled; because the block enables it at the
            // end, the locale step runs only while the component is in any other state.
            if (context.getPackageManager().getComponentEnabledSetting(component) != 1) {
               // The app locales that the framework holds for this app.
               LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();

               // restore the stored app locales into the framework once
               if (locales.isEmpty()) {
                  String tags = AppPrefs.getLocale().toLanguageTag();
                  AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tags));
               }

               // Flag 1 is DONT_KILL_APP, so enabling the component does not stop the running app.
               context.getPackageManager().setComponentEnabledSetting(component, 1, 1);
            }
         }

         return;
      }
      case 1:
         ((DeferredCall)owner).execute();
         return;
      case 2: {
         ((RemovedTaskOwner)owner).getClass();
         throw null;
      }
      case 3: {
         AppListActivity activity = (AppListActivity)owner;
         int mode = AppListActivity.FIRST_INDEX;
         activity.setupAnchorView();
         return;
      }
      case 4: {
         MonitorFragment fragment = (MonitorFragment)owner;
         int fragmentMode = MonitorFragment.MODE;
         if (!fragment.isDetached()) {
            FileMonitorViewModel viewModel = fragment.getViewModel();
            // The flag is set before launching, so repeated runs start no second FileMonitorTask
            // while it stays set.
            if (!viewModel.finished) {
               viewModel.finished = true;
               // The task runs on the IO dispatcher inside the view model's scope, which cancels
               // it when the view model is cleared.
               BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FileMonitorTask(viewModel, null));
            }

            // Another refresh is scheduled 5000 ms later only while the fragment is attached.
            fragment.scheduleRefresh(5000L);
         }

         return;
      }
      case 5: {
         StarterService service = (StarterService)owner;
         boolean running = StarterService.running;
         service.refreshState();
         return;
      }
      default: {
         BreadcrumbsView view = (BreadcrumbsView)owner;
         // Scrolls smoothly to the last position of the breadcrumb adapter.
         view.recyclerView.smoothScrollToPosition(view.adapter.getItemCount() - 1);
         return;
      }
      }
   }

   public MultiTaskRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
