/*
 * Immutable value type whose implementation AutoValue generates, with twelve properties from label
 * through description: eleven Strings and an Integer version. The generated class supplies equals,
 * hashCode and toString over all of them.
 */
package moe.shizuku.redirectstorage;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RedirectEntry {
    public abstract String label();

    public abstract String path();

    public abstract String key();

    public abstract String uri();

    public abstract String tag();

    /**
     * The only non-String property, boxed so it can be compared as a value like the others.
     */
    public abstract Integer version();

    public abstract String source();

    public abstract String target();

    public abstract String mode();

    public abstract String type();

    public abstract String name();

    public abstract String description();
}
