/*
 * Runtime-retained method annotation recording an HTTP method name, an optional path that defaults
 * to empty, and whether a request body is sent.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ApiEndpoint {

    String method();

    String path() default "";

    boolean hasBody() default false;
}
