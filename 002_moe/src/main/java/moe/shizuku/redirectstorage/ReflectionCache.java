/*
 * Holds triples of reflected methods. emptyMethods is a shared holder whose three methods are all
 * null, and fallbackMethods is a mutable static slot that starts out null.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Method;

public final class ReflectionCache {
   public static MethodHolder fallbackMethods;
   public static final MethodHolder emptyMethods = new MethodHolder(null, null, null);

   public static final class MethodHolder {
      public final Method primaryMethod;
      public final Method secondaryMethod;
      public final Method tertiaryMethod;

      public MethodHolder(Method primaryMethod, Method secondaryMethod, Method tertiaryMethod) {
         this.primaryMethod = primaryMethod;
         this.secondaryMethod = secondaryMethod;
         this.tertiaryMethod = tertiaryMethod;
      }
   }
}
