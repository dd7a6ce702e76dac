/*
 * Loads the native helper library on first use and declares its native functions and static zygote
 * fields.
 */
package moe.shizuku.redirectstorage.core;

public class Core {

    public static int zygote_num;
    public static String zygote_ns;
    public static String zygote64_ns;

    static {
        System.loadLibrary("helper");
    }

    public static native int[] getpids(String ns);

    public static native int init();
}
