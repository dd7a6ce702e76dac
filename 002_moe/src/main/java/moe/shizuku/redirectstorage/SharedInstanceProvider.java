/*
 * Factory whose get always returns ProvidedInstance.VALUE; InstanceHolder exposes one shared
 * instance of it.
 */
package moe.shizuku.redirectstorage;

public final class SharedInstanceProvider implements ProviderFactory {
  @Override
  public final Object get() {
    return ProvidedInstance.VALUE;
  }

  public static final class InstanceHolder {
    public static final SharedInstanceProvider INSTANCE = new SharedInstanceProvider();
  }
}
