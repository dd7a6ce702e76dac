/*
 * Browses one app's storage, picked by the package name and user id in the launching intent, with
 * a breadcrumb bar that follows the current path. onCreate either creates the FileBrowserFragment
 * with those two values as arguments or recovers the restored one. It also ties the app detail
 * LiveData to the window title. onBackPressed uses the breadcrumbs and the fragment together to
 * step up one folder, and falls back to normal back handling only at the first crumb. The fragment
 * reaches the breadcrumbs through requireActivity and getBreadcrumbs, so they depend on the field
 * set at the end of onCreate.
 */
package moe.shizuku.redirectstorage.component.filebrowser;

import android.app.TaskStackBuilder;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import moe.shizuku.redirectstorage.AppDetailViewModel;
import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import androidx.fragment.app.FragmentManager;
import moe.shizuku.redirectstorage.ViewModelDelegates;
import moe.shizuku.redirectstorage.ForwardingConsumer;
import androidx.fragment.app.FragmentTransaction;
import moe.shizuku.redirectstorage.FileBrowserFragment;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import moe.shizuku.redirectstorage.Resource2;
import kotlin.Unit;
import moe.shizuku.redirectstorage.ViewUtils;
import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

public final class AppFileBrowserActivity extends BaseLayoutItem {
   public static final int DEFAULT_POSITION = 0;
   /**
    * Set either to the newly built fragment or to the one the fragment manager restored, so
    * onBackPressed can drive its navigation.
    */
   public FileBrowserFragment fileBrowserFragment;
   public BreadcrumbsView breadcrumbs;
   /**
    * Resolved through getValue in onCreate and cast to AppDetailViewModel to reach the app detail
    * data.
    */
   public final Lazy viewModel = ViewModelDelegates.viewModels(this);

   public AppFileBrowserActivity() {
   }

   @Override
   public final void onBackPressed() {
      FileBrowserFragment fragment = this.fileBrowserFragment;
      FileBrowserFragment theFragment = fragment == null ? null : fragment;
      // More than one crumb means the browser is below its starting folder, so back moves up
      // instead of closing. Example: with two crumbs the size is 2, the crumb at index 1 is
      // removed, and the fragment navigates to the path getPathForOffset returns for -1.
      boolean bool = ((AppFileBrowserActivity) theFragment.requireActivity()).getBreadcrumbs().getItems().size() > 1;
      if (bool) {
         BreadcrumbsView b = ((AppFileBrowserActivity) theFragment.requireActivity()).getBreadcrumbs();
         b.removeFrom(b.adapter.items.size() - 1);
         theFragment.navigateTo(theFragment.getPathForOffset(-1));
      }

      // With one crumb or none, the default back behaviour runs and the activity closes as usual.
      if (!bool) {
         super.onBackPressed();
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setElevation(0.0F);
      }

      // Read on every create but only used as arguments for a new fragment, since a restored
      // fragment keeps the arguments it was saved with.
      String theExtra = ViewUtils.getExtraPackageName(this.getIntent());
      int userId = ViewUtils.getExtraUserId(this.getIntent());
      if (savedInstanceState == null) {
         FileBrowserFragment newFragment = new FileBrowserFragment();
         Bundle args = new Bundle();
         args.putString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", theExtra);
         args.putInt("moe.shizuku.redirectstorage.extra.USER_ID", userId);
         newFragment.setArguments(args);
         this.fileBrowserFragment = newFragment;
         FragmentManager fm = this.getSupportFragmentManager();
         FragmentTransaction ft = fm.beginTransaction();
         FileBrowserFragment current = this.fileBrowserFragment;
         ft.replace(2131296554, current == null ? (Fragment)null : current);
         ft.commit();
      } else {
         // After recreation the fragment manager has already put the old fragment back in the
         // container, so it is looked up rather than rebuilt.
         Fragment theFragment = this.getSupportFragmentManager().findFragmentById(2131296554);
         this.fileBrowserFragment = (FileBrowserFragment)theFragment;
      }

      LiveData appLiveData = ((AppDetailViewModel)this.viewModel.getValue()).getDetail();
      // Sets the title only when the resource status is 1. A null resource or any other status
      // leaves the current title, and a status-1 resource with null data sets a null title.
      final class TitleObserver extends Lambda implements Function1 {
         @Override
         public final Object invoke(Object o) {
            Resource2 j = (Resource2) o;
            if ((j != null ? j.status : 0) == 1) {
               AppInfo cb1 = (AppInfo) j.data;
               CharSequence sequence = cb1 != null ? cb1.title : null;
               AppFileBrowserActivity.this.setTitle(sequence);
            }

            return Unit.INSTANCE;
         }

         public TitleObserver() {
            super(1);
         }
      }

      TitleObserver titleObserver = new TitleObserver();
      // The observer is bound to this activity's lifecycle, so title updates arrive only while it
      // is active and stop after it is destroyed.
      appLiveData.observe(this, new ForwardingConsumer(3, titleObserver));
      // Assigned last in onCreate; getBreadcrumbs returns null until this lookup has run.
      this.breadcrumbs = (BreadcrumbsView)this.findViewById(2131296423);
   }

   @Override
   public final void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
      super.onPrepareNavigateUpTaskStack(builder);
      ViewUtils.copyIntentExtras(builder.editIntentAt(builder.getIntentCount() - 1), this.getIntent());
   }

   /**
    * Returns the view stored by onCreate as is, or null if onCreate has not reached the lookup
    * yet.
    */
   public final BreadcrumbsView getBreadcrumbs() {
      BreadcrumbsView view = this.breadcrumbs;
      BreadcrumbsView result;
      if (view != null) {
         result = view;
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public final int getLayoutResId() {
      return 2131492907;
   }
}
