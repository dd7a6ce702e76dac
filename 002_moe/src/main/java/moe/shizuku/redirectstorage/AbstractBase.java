/*
 * Empty abstract class with no fields or methods; subclasses supply all behavior.
 */
package moe.shizuku.redirectstorage;

public abstract class AbstractBase {
}
