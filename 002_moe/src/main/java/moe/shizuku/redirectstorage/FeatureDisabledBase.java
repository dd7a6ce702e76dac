/*
 * Feature subclass whose isDragEnabled always returns false and is final, so subclasses cannot
 * enable it.
 */
package moe.shizuku.redirectstorage;

public class FeatureDisabledBase extends Feature {
    @Override
    public final boolean isDragEnabled() {
        return false;
    }
}
