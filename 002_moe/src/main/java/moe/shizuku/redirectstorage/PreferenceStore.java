package moe.shizuku.redirectstorage;

/** The log screen's settings. */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    /** Whether log lines show their process and thread ids. */
    public static boolean isShowPid() {
        return AppPrefs.getPreferences().getBoolean("logcat_show_pid", false);
    }

    public static void setShowPid(boolean show) {
        AppPrefs.getPreferences().edit().putBoolean("logcat_show_pid", show).apply();
    }
}
