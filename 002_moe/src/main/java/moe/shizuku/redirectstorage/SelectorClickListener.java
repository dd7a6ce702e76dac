/*
 * Handles clicks for a PackageFilterFragment: action 0 opens a package selector dialog seeded with
 * the current filter mode and package list, and any other action toggles the fragment's checkbox.
 */
package moe.shizuku.redirectstorage;

import androidx.core.os.BundleKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;

public final class SelectorClickListener implements View.OnClickListener {
   public final int action;
   public final PackageFilterFragment owner;

   @Override
   public final void onClick(View view) {
      int action = this.action;
      PackageFilterFragment fragment = this.owner;
      switch(action) {
      case 0:
         int mode = fragment.packageFilterMode;
         Iterable pkgs = fragment.packageFilterList;
         PackageSelectorDialog dialog = new PackageSelectorDialog();
         Pair[] pairs = new Pair[2];
         Integer boxedMode = mode;
         pairs[0] = new Pair<>(PackageSelectorDialog.EXTRA_FILTER_MODE, boxedMode);
         ArrayList list = null;
         // With no package list the selected-packages extra is null; otherwise each name becomes
         // an AppRedirectRule for UserIds.userId. Example: two names give a list of two rules.
         if (pkgs != null) {
            // The capacity is the collection's size, or 10 when the iterable has no known size.
            ArrayList rules = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pkgs, 10));
            for (String pkg : (Iterable<String>) pkgs) {
               int userId = UserIds.userId;
               rules.add(new AppRedirectRule(pkg, userId, null));
            }
            list = new ArrayList<>(rules);
         }
         pairs[1] = new Pair<>(AppListFragment.EXTRA_SELECTED_PACKAGES, list);
         dialog.setArguments(BundleKt.bundleOf(pairs));
         // The tag packages_selector identifies the dialog in the parent fragment manager.
         dialog.show(fragment.getParentFragmentManager(), "packages_selector");
         return;
      default:
         CompoundButton button = fragment.binding.checkBox;
         // Inverting the checked state goes through setChecked, so any change listener on the
         // checkbox is notified.
         button.setChecked(!button.isChecked());
         return;
      }
   }

   public SelectorClickListener(PackageFilterFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }
}
