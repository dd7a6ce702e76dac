package moe.shizuku.redirectstorage;

/** The running application, for code that has no context at hand. */
public final class AppContext {

    public static SRApplication application;

    public static SRApplication getApplication() {
        return application;
    }

    public static SRApplication get() {
        return application;
    }
}
