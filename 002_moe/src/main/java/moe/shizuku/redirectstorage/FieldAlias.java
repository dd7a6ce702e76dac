/*
 * Marks a field or method with a primary name in value and extra names in alternate, which is
 * empty by default, all readable by reflection at runtime.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
@Documented
public @interface FieldAlias {
    String[] alternate() default {};

    String value();
}
