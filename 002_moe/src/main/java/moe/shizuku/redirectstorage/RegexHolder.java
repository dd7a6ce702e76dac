/*
 * Wraps a compiled regular expression. Compiling in the constructor means an invalid pattern
 * throws PatternSyntaxException there, and toString returns the source pattern string.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexHolder implements Serializable {
    public final Pattern pattern;

    public RegexHolder(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
