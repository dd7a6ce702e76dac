/*
 * Compares two values in one of two modes set by kind. Kind 0 hands both values to the n70
 * function in arg and returns its numeric result as an int. Every other kind treats arg as a list
 * of AppRedirectRule and sorts AppEntry items found in that list ahead of those that are not.
 */
package moe.shizuku.redirectstorage;

import java.util.Comparator;
import java.util.List;

/** @noinspection unchecked */
public final class SortComparator implements Comparator {
    public final int kind;
    public final Object arg;

    public SortComparator(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                n70 function = (n70) this.arg;
                String tag = SortHelpers.TAG;
                return ((Number) function.尾巴捏捏(o1, o2)).intValue();
            default:
                List list = (List) this.arg;
                AppEntry entry1 = (AppEntry) o1;
                AppEntry entry2 = (AppEntry) o2;
                int mode = AppSorting.MODE;
                int i = 0;
                // List.contains uses equals, so a rule is built from each entry's package name,
                // user id and shared user id. A null list marks neither entry.
                boolean z = list != null && list.contains(new AppRedirectRule(entry1.packageName, entry1.userId, entry1.sharedUserId));
                boolean z2 = list != null && list.contains(new AppRedirectRule(entry2.packageName, entry2.userId, entry2.sharedUserId));
                // If entry1 is listed and entry2 is not, the result is -1 and entry1 comes first.
                // Two listed or two unlisted entries fall back to AppEntry.COMPARATOR.
                if (z == z2) {
                    i = AppEntry.COMPARATOR.comparator.compare(entry1, entry2);
                } else if (z && !z2) {
                    i = -1;
                } else if (!z && z2) {
                    i = 1;
                }
                return i;
        }
    }
}
