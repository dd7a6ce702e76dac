package moe.shizuku.redirectstorage;

import libcore.io.Memory;

/**
 * Constant holder; DEFAULT_OFFSET is always 0.
 */
public final class MemoryAccess {
  public static final int DEFAULT_OFFSET;

  static {
    DEFAULT_OFFSET = 0;
    // References libcore.io.Memory when this class is initialized
    Class<Memory> memoryClass = Memory.class;
  }
}
