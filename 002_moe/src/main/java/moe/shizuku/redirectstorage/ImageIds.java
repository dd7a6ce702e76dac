/*
 * Names a single generated image resource identifier as a constant.
 */
package moe.shizuku.redirectstorage;

public final class ImageIds {
  public static final int unknown_image = 2131231179;
}
