/*
 * Orders ValuePair items by their second value cast to String, using ViewUtils.compareStrings; the
 * first value is ignored.
 */
package moe.shizuku.redirectstorage;

import java.util.Comparator;

public final class TitleComparator<T> implements Comparator {

   @Override
   public final int compare(Object o1, Object o2) {
      return ViewUtils.compareStrings((String) ((ValuePair) o1).second, (String) ((ValuePair) o2).second);
   }
}
