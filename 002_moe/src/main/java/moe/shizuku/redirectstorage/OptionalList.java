package moe.shizuku.redirectstorage;

/**
 * A value that may be absent; EMPTY holds none.
 */
public final class OptionalList {
    public static final OptionalList EMPTY = new OptionalList(null);

    public final Object value;

    public OptionalList(Object value) {
        this.value = value;
    }
}
