/*
 * Orders app entries in three tiers. Entries whose redirect rule is in the target list come first.
 * Next come entries with redirection enabled in the fragment's redirectInfos. Ties are then broken
 * by AppEntry.COMPARATOR. Each membership test builds a new key object and relies on that key
 * type's equals.
 */
package moe.shizuku.redirectstorage;

import java.util.Comparator;
import java.util.List;

public final class PackageSortComparator implements Comparator {
   public final PackageListFragment config;
   public final List targets;

   @Override
   public final int compare(Object o1, Object o2) {
      AppEntry p1 = (AppEntry)o1;
      AppEntry p2 = (AppEntry)o2;
      // A null target list means no entry counts as a target, so this tier ties for every pair.
      boolean isTarget1 = this.targets != null && this.targets.contains(new AppRedirectRule(p1.packageName, p1.userId, p1.sharedUserId));
      boolean isTarget2 = this.targets != null && this.targets.contains(new AppRedirectRule(p2.packageName, p2.userId, p2.sharedUserId));
      // The arguments are swapped so that true sorts before false. If only p1 is a target,
      // compare(false, true) is negative and p1 comes first.
      int delta = Boolean.compare(isTarget2, isTarget1);
      if (delta == 0) {
         // config must be non-null. Only its redirectInfos may be null.
         boolean redirectionEnabled1 = this.config.redirectInfos != null && this.config.redirectInfos.contains(new RedirectPackageInfo(p1.userId, p1.packageName));
         boolean redirectionEnabled2 = this.config.redirectInfos != null && this.config.redirectInfos.contains(new RedirectPackageInfo(p2.userId, p2.packageName));
         delta = Boolean.compare(redirectionEnabled2, redirectionEnabled1);
         if (delta == 0) {
            delta = AppEntry.COMPARATOR.compare(p1, p2);
         }
      }

      return delta;
   }

   public PackageSortComparator(List targets, PackageListFragment config) {
      this.targets = targets;
      this.config = config;
   }
}
