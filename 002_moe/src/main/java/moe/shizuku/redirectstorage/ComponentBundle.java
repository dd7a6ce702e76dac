/*
 * Bundles a set of ErrorCode roots, a factory and a registry in final fields; the constructor
 * accepts only a DefaultFactory, though the field is typed as Factory.
 */
package moe.shizuku.redirectstorage;

import java.util.Set;

public final class ComponentBundle {
    public final Set<ErrorCode> roots;
    public final Factory resolver;
    public final Registry registry;

    public ComponentBundle(Set<ErrorCode> roots, DefaultFactory resolver, Registry registry) {
        this.roots = roots;
        this.resolver = resolver;
        this.registry = registry;
    }
}
