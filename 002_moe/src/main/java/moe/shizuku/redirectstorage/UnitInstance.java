/*
 * Shared singleton value whose toString returns the text kotlin.Unit.
 */
package moe.shizuku.redirectstorage;

public final class UnitInstance {
  public static final UnitInstance INSTANCE = new UnitInstance();

  @Override
  public String toString() {
    return "kotlin.Unit";
  }
}
