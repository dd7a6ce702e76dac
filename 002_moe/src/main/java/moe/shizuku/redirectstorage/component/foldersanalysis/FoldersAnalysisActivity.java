/*
 * Hosts a FolderAnalysisFragment for the AppInfo in the launching intent and carries the intent
 * extras into the parent when the user navigates up.
 */
package moe.shizuku.redirectstorage.component.foldersanalysis;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import kotlin.Pair;
import android.app.TaskStackBuilder;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.FolderAnalysisFragment;
import moe.shizuku.redirectstorage.ViewUtils;

public final class FoldersAnalysisActivity extends BaseLayoutItem {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // Read on every create but used only when a new fragment is built. A missing extra gives
      // null, which is passed on as is.
      AppInfo theParcelableItem = (AppInfo)this.getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
      // Skipped after recreation, because the restored fragment already has the bundle it was
      // created with.
      if (savedInstanceState == null) {
         FragmentManager fm = this.getSupportFragmentManager();
         FragmentTransaction ft = fm.beginTransaction();
         Fragment theFragment = new FolderAnalysisFragment();
         // The fragment receives the app under the APP_INFO key, not the DATA key the activity
         // reads it from.
         Pair theInput = new Pair("moe.shizuku.redirectstorage.extra.APP_INFO", theParcelableItem);
         theFragment.setArguments(BundleKt.bundleOf(theInput));
         ft.replace(2131296554, theFragment);
         ft.commit();
      }

   }

   @Override
   public final void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
      super.onPrepareNavigateUpTaskStack(builder);
      // Hands the parent's intent, the last one in the up stack, and this activity's intent to
      // ViewUtils.copyIntentExtras.
      ViewUtils.copyIntentExtras(builder.editIntentAt(builder.getIntentCount() - 1), this.getIntent());
   }
}
