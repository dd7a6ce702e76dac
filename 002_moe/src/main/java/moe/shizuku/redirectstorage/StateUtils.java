/*
 * Small helpers: concat joins three strings into a StringBuilder, and stateName maps a state code
 * to its label.
 */
package moe.shizuku.redirectstorage;

public final class StateUtils {
   public static final StringBuilder concat(String first, String second, String third) {
      StringBuilder builder = new StringBuilder(first);
      // Returns the builder rather than a String, so callers can keep appending.
      return builder.append(second).append(third);
   }

   public static final String stateName(int state) {
      String name;
      // Codes 1, 2 and 3 map to NONE, ADDING and REMOVING; any other code, 0 included, yields the
      // text "null".
      if (state != 1) {
         if (state != 2) {
            if (state != 3) {
               name = "null";
            } else {
               name = "REMOVING";
            }
         } else {
            name = "ADDING";
         }
      } else {
         name = "NONE";
      }

      return name;
   }

   public static void fail(int first, int second, Class type) {
      throw null;
   }
}
