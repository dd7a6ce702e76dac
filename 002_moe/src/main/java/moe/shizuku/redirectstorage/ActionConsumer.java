/*
 * Passes each accepted value to one of three actions, chosen by the kind fixed at construction,
 * and casts the stored target and the value to the types that branch expects. Kind 0 forwards a
 * Configuration to a FragmentHolder. Kind 1 drops a format string from a format dialog's set and
 * applies the set again. Every other kind handles a click on a gallery item in a
 * GridGalleryFragment.
 */
package moe.shizuku.redirectstorage;

import android.content.res.Configuration;

import moe.shizuku.redirectstorage.component.gallery.ViewGalleryActivity;

public final class ActionConsumer implements DataConsumer {
   /**
    * Selects the branch in accept; any value other than 0 or 1 takes the gallery branch, which
    * casts the target to GridGalleryFragment.
    */
   public final int kind;
   public final Object target;

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         ((FragmentHolder)target).onConfigurationChanged((Configuration)value);
         return;
      case 1: {
         FormatFilterDialog.FormatDialogBase dialogBase = (FormatFilterDialog.FormatDialogBase)target;
         String format = (String)value;
         // Removing a format that is not in the set leaves it unchanged, but setFormats still runs
         // with the same collection.
         dialogBase.formats.remove(format);
         dialogBase.setFormats(dialogBase.formats);
         return;
      }
      default: {
         GridGalleryFragment fragment = (GridGalleryFragment)target;
         ParcelableItem item = (ParcelableItem)value;
         int index = GridGalleryFragment.INDEX;
         fragment.getClass();
         // A disabled item goes to the fragment's own click handler; an enabled one opens a new
         // fragment in R.id.fragment.
         if (!item.enabled) {
            fragment.onItemClicked(item);
         } else {
            Activity2 host = fragment.u();
            ViewGalleryActivity activity = null;
            ViewGalleryActivity galleryActivity;
            // The selected folder is reported only when the host is a ViewGalleryActivity; any
            // other host skips this step.
            if (host instanceof ViewGalleryActivity) {
               galleryActivity = (ViewGalleryActivity)host;
            } else {
               galleryActivity = null;
            }

            if (galleryActivity != null) {
               galleryActivity.selectFolder(item);
            }

            FragmentHolder holder = fragment.v();
            holder.getClass();
            FragmentOpRecord transaction = new FragmentOpRecord(holder);
            transaction.enterAnim = 2130837511;
            transaction.exitAnim = 2130837512;
            // The pop animations reuse the same two resources as the enter and exit animations.
            transaction.popEnterAnim = 2130837511;
            transaction.popExitAnim = 2130837512;
            androidx.fragment.app.k instance = new EmptyFragment();
            // The clicked item reaches the new fragment through its arguments, under the DATA
            // extra key.
            instance.k0(KtExtensions.bundleOf(new Pair2<>("moe.shizuku.redirectstorage.extra.DATA", item)));
            transaction.add(R.id.fragment, instance, null, 1);
            transaction.addToBackStack(null);
            transaction.commit();
            // The host is fetched again after commit and shows its empty state, again only when it
            // is a ViewGalleryActivity.
            Activity2 newHost = fragment.u();
            if (newHost instanceof ViewGalleryActivity) {
               activity = (ViewGalleryActivity)newHost;
            }

            if (activity != null) {
               activity.setEmptyState(true);
            }
         }

         return;
      }
      }
   }

   public ActionConsumer(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
