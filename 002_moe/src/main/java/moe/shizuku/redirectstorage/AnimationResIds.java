package moe.shizuku.redirectstorage;

/** Animation resource ids. */
public final class AnimationResIds {

  /**
   * Fade enter animation resource id.
   */
  public static final int fragment_fade_enter = 2130837516;

  /**
   * Fade exit animation resource id.
   */
  public static final int fragment_fade_exit = 2130837517;

  /**
   * Open enter animation resource id.
   */
  public static final int fragment_open_enter = 2130837518;

  /**
   * Open exit animation resource id.
   */
  public static final int fragment_open_exit = 2130837519;

  /**
   * Close enter animation resource id.
   */
  public static final int fragment_close_enter = 2130837514;

  /**
   * Close exit animation resource id.
   */
  public static final int fragment_close_exit = 2130837515;
}
