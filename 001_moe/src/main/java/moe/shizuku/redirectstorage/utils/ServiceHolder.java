package moe.shizuku.redirectstorage.utils;

import moe.shizuku.redirectstorage.RedirectManagerService;

/**
 * The running service, for parts that are not handed it, such as the observers resolving a
 * package's redirect target.
 */
public class ServiceHolder {

    private static RedirectManagerService service;

    public static void set(RedirectManagerService service) {
        ServiceHolder.service = service;
    }

    public static RedirectManagerService get() {
        return service;
    }
}
