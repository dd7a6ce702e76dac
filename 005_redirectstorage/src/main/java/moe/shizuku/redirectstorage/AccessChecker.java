/*
 * Declares two checks, one on a target app and one on a class, and leaves the rule for allowing
 * each to implementations.
 */
package moe.shizuku.redirectstorage;

public interface AccessChecker {

    boolean isTargetAllowed(AppInfo targetInfo);

    boolean isClassAllowed(Class<?> clazz);

}
