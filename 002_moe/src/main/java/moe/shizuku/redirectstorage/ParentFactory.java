package moe.shizuku.redirectstorage;

/**
 * Each time produce runs, it returns whatever e0() returns on the given fragment.
 */
public final class ParentFactory extends FunctionBase implements ResultProvider {
  public final androidx.fragment.app.k fragment;

  public ParentFactory(androidx.fragment.app.k fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object produce() {
    return this.fragment.e0();
  }
}
