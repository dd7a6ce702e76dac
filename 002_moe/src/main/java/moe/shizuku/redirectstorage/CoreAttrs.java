/*
 * Fixed integer identifiers, one per named attribute, for code that refers to attributes by
 * constant instead of by name. Every value is a compile-time constant, so uses are inlined
 * wherever they are read.
 */
package moe.shizuku.redirectstorage;

public final class CoreAttrs {
  public static final int alpha = 2130968627;
  public static final int font = 2130969124;
  /**
   * The seven fontProvider constants are numbered consecutively, and fontStyle,
   * fontVariationSettings and fontWeight continue the same run.
   */
  public static final int fontProviderAuthority = 2130969126;
  public static final int fontProviderCerts = 2130969127;
  public static final int fontProviderFetchStrategy = 2130969128;
  public static final int fontProviderFetchTimeout = 2130969129;
  public static final int fontProviderPackage = 2130969130;
  public static final int fontProviderQuery = 2130969131;
  public static final int fontProviderSystemFontFamily = 2130969132;
  public static final int fontStyle = 2130969133;
  public static final int fontVariationSettings = 2130969134;
  public static final int fontWeight = 2130969135;
  public static final int lStar = 2130969236;
  public static final int nestedScrollViewStyle = 2130969492;
  public static final int queryPatterns = 2130969646;
  public static final int shortcutMatchRequired = 2130969691;
  public static final int ttcIndex = 2130969982;
}
