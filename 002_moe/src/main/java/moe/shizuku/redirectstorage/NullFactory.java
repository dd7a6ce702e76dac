/*
 * Shared zero-arity Kotlin lambda whose produce always returns null.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class NullFactory extends Lambda implements ResultProvider {
  public static final NullFactory INSTANCE = new NullFactory();

  public NullFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return null;
  }
}
