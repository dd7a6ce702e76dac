/*
 * Two-argument function that searches a char sequence, from a start index, for any of the given
 * chars. It returns a pair of the found index and 1, or null when no char matches.
 */
package moe.shizuku.redirectstorage;

public final class IndexOfFunction extends ArityLambda implements TwoArgFunction {
    public final boolean $ignoreCase;
    public final char[] $this_asIterable;

    public IndexOfFunction(char[] cArr, boolean z) {
        super(2);
        this.$this_asIterable = cArr;
        this.$ignoreCase = z;
    }

    @Override
    public final Object invoke(Object receiver, Object index) {
        CharSequence charSequence = (CharSequence) receiver;
        int i = ((Number) index).intValue();
        int access$findAnyOf = StringSearch.indexOf(i, charSequence, this.$ignoreCase, this.$this_asIterable);
        if (access$findAnyOf < 0) {
            return null;
        }
        Integer valueOf = Integer.valueOf(access$findAnyOf);
        int i2 = 1;
        // Each hit is a single char, so the second element of the pair is always 1.
        return new Pair2<>(valueOf, Integer.valueOf(i2));
    }
}
