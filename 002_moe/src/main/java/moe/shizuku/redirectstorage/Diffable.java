package moe.shizuku.redirectstorage;

/**
 * A list item that a diff can match with its new version: the same package, and the same settings.
 */
public interface Diffable {
    boolean isSamePackage(Object other);

    boolean isSameConfig(Object other);
}
