package moe.shizuku.redirectstorage;

/** Whether the service was reached at start. */
public final class ServiceState {
    public static boolean ready;
}
