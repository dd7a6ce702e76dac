/*
 * Serializable, immutable triple with null-safe value equality over all three fields and a
 * tuple-style toString such as (a, 1, 2).
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final
class ValueTriple<A, B, C>
implements Serializable
{
    public final A first;
    public final B second;
    public final C third;

    /**
     * The arguments are cast to A, B and C without checks, so a mismatched type argument only
     * shows up when a field is used as its declared type.
     */
    public
    ValueTriple(final Object first, final Integer second, final Integer third) {
        this.first = (A) first;
        this.second = (B) second;
        this.third = (C) third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof ValueTriple)) {
            return false;
        }
        else {
            ValueTriple triple = (ValueTriple) other;
            if (!Intrinsics.areEqual(this.first, triple.first)) {
                return false;
            }
            else if (!Intrinsics.areEqual(this.second, triple.second)) {
                return false;
            }
            else {
                return Intrinsics.areEqual(this.third, triple.third);
            }
        }
    }

    @Override
    public final int hashCode() {
        A firstValue = this.first;
        // Computes ((h1*31)+h2)*31+h3, with 0 for a null field; for example (null, 1, 2) gives
        // (0+1)*31+2 = 33.
        int result = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        B secondValue = this.second;
        result = (result + (secondValue == null ? 0 : secondValue.hashCode())) * 31;
        C thirdValue = this.third;
        return result + (thirdValue != null ? thirdValue.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
