/*
 * Marker annotation allowed only on methods, kept at runtime so reflection can read it and shown
 * in generated Javadoc.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) @Documented public @interface MethodOnly {
}
