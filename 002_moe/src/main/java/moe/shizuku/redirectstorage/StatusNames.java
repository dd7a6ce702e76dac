package moe.shizuku.redirectstorage;

/** Names of the resource statuses 1 to 3. */
public final class StatusNames {
    public static String nameOf(int status) {
        switch (status) {
            case 1: return "SUCCESS";
            case 2: return "ERROR";
            case 3: return "LOADING";
            default: return String.valueOf(status);
        }
    }
}
