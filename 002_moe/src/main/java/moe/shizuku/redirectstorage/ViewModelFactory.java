package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

/**
 * Creates one FilterController (the app list's view model) each time produce runs, for lazy holders.
 */
public final class ViewModelFactory extends Lambda implements ResultProvider {
  public static final ViewModelFactory INSTANCE = new ViewModelFactory();

  public ViewModelFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return new FilterController();
  }
}
