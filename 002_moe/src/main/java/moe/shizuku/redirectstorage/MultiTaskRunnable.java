package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;
import moe.shizuku.redirectstorage.component.starter.service.StarterService;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

/**
 * The behaviour is picked by kind, and target must have the type that the chosen case casts it to.
 */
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
         // Runs only on API 33 and above, and only while the holder component is not enabled (1 is
         // COMPONENT_ENABLED_STATE_ENABLED).
         if (Build.VERSION.SDK_INT >= 33) {
            ComponentName component = new ComponentName(context,
                    "androidx.appcompat.app.AppLocalesMetadataHolderService");
            if (context.getPackageManager().getComponentEnabledSetting(component) != 1) {
               LocaleListWrapper locales;
               resolve: {
                  // Locales come from the locale service of the first live delegate that has a
                  // context. Cleared references and delegates without a context are skipped.
                  if (LocaleSupport.useFrameworkLocales()) {
                     Iterator<WeakReference<UiDelegate>> iterator = UiDelegate.activeDelegates.iterator();
                     while (true) {
                        CompactSet.ElementIterator elements = (CompactSet.ElementIterator)iterator;
                        if (elements.hasNext()) {
                           UiDelegate delegate = (UiDelegate)((WeakReference)elements.next()).get();
                           if (delegate == null) {
                              continue;
                           }

                           Context delegateContext = delegate.getDelegateContext();
                           if (delegateContext == null) {
                              continue;
                           }

                           localeService = delegateContext.getSystemService("locale");
                        }

                        if (localeService != null) {
                           LocaleList list = UiDelegate.LocaleApi.getApplicationLocales(localeService);
                           locales = new LocaleListWrapper(new PlatformLocaleList(list));
                           break resolve;
                        }

                        break;
                     }

                     // With no usable delegate, the framework locales count as empty.
                     locales = LocaleListWrapper.EMPTY;
                  } else {
                     // Otherwise the requested locales are used, or an empty list if none were
                     // set.
                     locales = UiDelegate.requestedLocales;
                     if (locales == null) {
                        locales = LocaleListWrapper.EMPTY;
                     }
                  }
               }

               // restore the stored app locales into the framework once
               if (locales.impl.isEmpty()) {
                  // Stored locales are applied only when the framework has none, so an existing
                  // selection is never overwritten.
                  String tags = LocaleStorage.readLocales(context);
                  Object systemService = context.getSystemService("locale");
                  if (systemService != null) {
                     UiDelegate.LocaleApi.setApplicationLocales(systemService, UiDelegate.LocaleParser.forLanguageTags(tags));
                  }
               }

               // Enabling the component (flag 1 is DONT_KILL_APP) makes later runs skip this
               // block.
               context.getPackageManager().setComponentEnabledSetting(component, 1, 1);
            }
         }

         // Set on every path, including devices below API 33.
         UiDelegate.localesSynced = true;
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
         int mode = AppListActivity.currentMode;
         activity.setupAnchorView();
         return;
      }
      case 4: {
         MonitorFragment fragment = (MonitorFragment)owner;
         int fragmentMode = MonitorFragment.MODE;
         if (!fragment.K()) {
            FileMonitorViewModel viewModel = fragment.getViewModel();
            // The finished flag ensures the monitor task is launched at most once per view model.
            if (!viewModel.finished) {
               viewModel.finished = true;
               KtExtensions.launch(ViewModelScopes.getViewModelScope(viewModel), AppDispatchers.background, new FileMonitorTask(viewModel, null), 2);
            }

            // Another refresh is scheduled 5000 ms later only when K() returned false.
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
         // Targets the last breadcrumb at index count minus one; with no items the index is -1.
         view.recyclerView.j(view.adapter.getItemCount() - 1);
         return;
      }
      }
   }

   public MultiTaskRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
