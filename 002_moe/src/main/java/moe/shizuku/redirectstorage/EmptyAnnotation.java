/*
 * A singleton instance of the member-less MethodOnly annotation, for code that needs an annotation
 * object at runtime.
 */
package moe.shizuku.redirectstorage;

import java.lang.annotation.Annotation;

public final class EmptyAnnotation implements MethodOnly {
    public static final EmptyAnnotation INSTANCE = new EmptyAnnotation();

    @Override // java.lang.annotation.Annotation
    public final Class<? extends Annotation> annotationType() {
        return MethodOnly.class;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal to any MethodOnly instance because there are no members to compare; hashCode is 0
        // to match.
        return obj instanceof MethodOnly;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "@" + MethodOnly.class.getName() + "()";
    }
}
