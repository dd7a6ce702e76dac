/*
 * Converts a value of type F to T, which may be null. The factory base's default methods return
 * null for every type, so a subclass supplies only the converters it overrides.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

public interface ValueConverter<F, T> {
   @Nullable
   T convert(F value);

   public abstract static class ConverterFactory {
      @Nullable
      public ValueConverter<HttpResponseBody, ?> createResponseConverter(Type type, Annotation[] annotations, ApiClient client) {
         return null;
      }

      @Nullable
      public ValueConverter createStringConverter(Type type) {
         return null;
      }
   }
}
