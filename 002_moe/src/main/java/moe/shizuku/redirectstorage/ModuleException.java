/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package moe.shizuku.redirectstorage;

public final class ModuleException extends Exception {
   public ModuleException() {
   }
}
