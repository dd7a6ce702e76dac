/*
 * Value object describing a module: its version code and name plus a variant string, with an
 * optional cached code that getVersionCode prefers.
 */
package moe.shizuku.redirectstorage;

import java.util.Objects;

public final class ModuleStatus {
   public final int versionCode;
   // Overrides versionCode unless it is Integer.MIN_VALUE.
   public int cachedVersionCode;
   public final String versionName;
   public final String variant;

   public ModuleStatus(String versionName, int versionCode, String variant) {
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.variant = variant;
      // Set in the constructor, so a new object reports versionCode until cachedVersionCode is
      // assigned.
      this.cachedVersionCode = Integer.MIN_VALUE;
   }

   public final String getVariantName() {
      // Known variants get a display spelling; any other value, including null, is returned
      // unchanged.
      if ("riru".equals(this.variant)) {
         return "Riru";
      }
      if ("zygisk".equals(this.variant)) {
         return "Zygisk";
      }
      return this.variant;
   }

   public final int getVersionCode() {
      if (this.cachedVersionCode != Integer.MIN_VALUE) {
         return this.cachedVersionCode;
      } else {
         return this.versionCode;
      }
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && ModuleStatus.class == o.getClass()) {
         ModuleStatus other = (ModuleStatus)o;
         // Equality uses only versionCode and versionName. Variant and cachedVersionCode are
         // ignored, so two statuses that differ only in variant are equal.
         return this.versionCode != other.versionCode ? false : Objects.equals(this.versionName, other.versionName);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same two fields that equals compares, so equal objects get equal hashes.
      return Objects.hash(this.versionCode, this.versionName);
   }

   @Override
   public final String toString() {
      return "ModuleStatus{versionCode=" + this.versionCode + ", versionName='" + this.versionName + "', variant='" + this.variant + "'}";
   }
}
