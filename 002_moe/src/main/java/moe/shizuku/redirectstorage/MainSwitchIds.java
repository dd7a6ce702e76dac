/*
 * Names two generated resource identifiers as constants for callers.
 */
package moe.shizuku.redirectstorage;

public final class MainSwitchIds {
  public static final int m3_main_switch_bar = 2131493064;

  public static final int m3_main_switch_layout = 2131493065;
}
