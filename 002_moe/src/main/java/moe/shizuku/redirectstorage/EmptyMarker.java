package moe.shizuku.redirectstorage;

/**
 * The payload of a row change that only its state shows (a check, a switch): the row is updated
 * in place rather than bound afresh.
 */
public final class EmptyMarker {

    public static final EmptyMarker INSTANCE = new EmptyMarker();

    private EmptyMarker() {
    }
}
