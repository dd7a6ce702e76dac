/*
 * Mutable pair of int width and height, with no units or validation.
 */
package moe.shizuku.redirectstorage;

public final class Dimensions {
   public int width;
   public int height;
}
