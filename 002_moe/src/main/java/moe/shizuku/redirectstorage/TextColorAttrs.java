/*
 * Holds a one-entry attribute id array and the index of its only entry.
 */
package moe.shizuku.redirectstorage;

public final class TextColorAttrs {
   public static final int ResourcesCompat_android_textColor = 0;
   public static final int[] ResourcesCompat = new int[]{16842904};
}
