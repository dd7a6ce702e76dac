/*
 * Key that pairs an object, compared by reference, with an int code, so two keys are equal only
 * for the same instance and code.
 */
package moe.shizuku.redirectstorage;

public final class IdentityKey {
    public final Object target;
    public final int code;

    public IdentityKey(int k, Object o) {
        this.target = o;
        this.code = k;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IdentityKey)) {
            return false;
        }
        IdentityKey other = (IdentityKey) o;
        return this.target == other.target && this.code == other.code;
    }

    @Override
    public final int hashCode() {
        // identityHashCode matches the reference comparison in equals; if the multiply overflows,
        // the int result simply wraps.
        return (System.identityHashCode(this.target) * 65535) + this.code;
    }
}
