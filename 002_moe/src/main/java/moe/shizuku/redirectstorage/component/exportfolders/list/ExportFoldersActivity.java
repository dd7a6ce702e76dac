/*
 * Hosts an ObserverFragment as the only screen content and carries this activity's intent extras
 * into the parent when the user navigates up.
 */
package moe.shizuku.redirectstorage.component.exportfolders.list;

import android.app.TaskStackBuilder;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.ObserverFragment;
import moe.shizuku.redirectstorage.ViewUtils;

public final class ExportFoldersActivity extends BaseLayoutItem {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // The fragment is added only on a fresh start, because after recreation the fragment manager
      // restores the one already in the container and a second copy would be stacked on it.
      if (savedInstanceState == null) {
         FragmentManager fragmentManager = this.getSupportFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.replace(2131296554, new ObserverFragment());
         transaction.commit();
      }

   }

   @Override
   public final void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
      super.onPrepareNavigateUpTaskStack(builder);
      // The last intent in the up-navigation stack is the immediate parent, so it and this
      // activity's intent are handed to ViewUtils.copyIntentExtras before the parent is started.
      ViewUtils.copyIntentExtras(builder.editIntentAt(builder.getIntentCount() - 1), this.getIntent());
   }
}
