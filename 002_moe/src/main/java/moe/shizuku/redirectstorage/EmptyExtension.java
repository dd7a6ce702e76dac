/*
 * An Extension subclass that declares nothing beyond what Extension provides.
 */
package moe.shizuku.redirectstorage;

public final class EmptyExtension extends Extension {
}
