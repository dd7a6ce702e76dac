/*
 * Mutable state tied to a label. It starts enabled and unpinned with zero retries, and equality
 * compares all four fields.
 */
package moe.shizuku.redirectstorage;

import java.util.Objects;

public final class SelectionState2 {
  public final String label;
  public     int     retryCount;
  public     boolean enabled;
  public     boolean pinned;

  public SelectionState2(String label) {
    retryCount = 0;
    enabled = true;
    pinned = false;
    this.label = label;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SelectionState2 that = (SelectionState2) o;
    return retryCount == that.retryCount &&
           enabled == that.enabled &&
           pinned == that.pinned &&
           Objects.equals(label, that.label);
  }

  @Override
  public int hashCode() {
    // The extra null is hashed too, which stays consistent with equals. Because mutable fields are
    // hashed, changing one while the object is a hash key makes it unfindable.
    return Objects.hash(label, retryCount, null, enabled, pinned);
  }
}
