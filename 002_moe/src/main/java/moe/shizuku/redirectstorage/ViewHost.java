package moe.shizuku.redirectstorage;

/**
 * Describes a host for one or more views.
 */

public interface ViewHost {
    /**
     * Tests whether this ViewHost is ready.
     *
     * @return True if the host is ready, false otherwise.
     */
    boolean isReady();

}
