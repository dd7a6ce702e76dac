/*
 * Annotation holding one double, allowed on fields and types. Runtime retention lets code read it
 * by reflection.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleValue {
    double value();
}
