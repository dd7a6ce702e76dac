package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;

/**
 * Mount-template jobs on the service.
 */
public final class Scope2 {

    /** Applies the template to its packages; a failure goes to onError. */
    public static void applyTemplate(MountDirsTemplate template, Function1<Object, Object> onError) {
        try {
            ServiceClient.requireInstance().service.applyTemplate(template);
        } catch (Throwable e) {
            onError.invoke(e);
        }
    }
}
