/*
 * Wraps a string and prints it in angle brackets, so "x" prints as <x>.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

public final class BracketedValue {
    public final Serializable value;

    public BracketedValue(String str) {
        this.value = str;
    }

    @Override
    public final String toString() {
        return "<" + (String) this.value + ">";
    }
}
