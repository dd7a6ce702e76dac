/*
 * A FeatureDisabledBase whose isEnabled always returns true and whose unwrap returns the object
 * itself; toString defers to the superclass unchanged.
 */
package moe.shizuku.redirectstorage;

public final class FlaggedValue extends FeatureDisabledBase implements Wrapper {

    @Override
    public final String toString() {
        return super.toString();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final FlaggedValue unwrap() {
        return this;
    }
}
