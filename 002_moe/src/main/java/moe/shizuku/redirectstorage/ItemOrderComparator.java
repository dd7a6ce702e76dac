/*
 * Orders rules that have a target app before rules that don't, then by target label, ignoring
 * case.
 */
package moe.shizuku.redirectstorage;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        RedirectRule rule1 = (RedirectRule) o1;
        RedirectRule rule2 = (RedirectRule) o2;
        int result = Boolean.compare(rule2.targetAppInfo != null, rule1.targetAppInfo != null);
        if (result == 0) {
            // A null label becomes the text "null" and sorts as such, for example after "Maps".
            result = String.valueOf(rule1.targetLabel).compareToIgnoreCase(String.valueOf(rule2.targetLabel));
        }
        return result;
    }
}
