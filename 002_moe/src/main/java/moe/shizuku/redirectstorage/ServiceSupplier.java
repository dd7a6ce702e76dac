/*
 * Defers creation: each get call asks the outer RedirectManager's manager to create an object for
 * the stored key, with no caching.
 */
package moe.shizuku.redirectstorage;

public final class ServiceSupplier implements ShellInvoker.Supplier {

    public final RedirectManager outer;

    public final Factory key;

    public ServiceSupplier(RedirectManager outer, Factory key) {
        this.outer = outer;
        this.key = key;
    }

    @Override
    public final Object get() {
        RedirectManager outer = this.outer;
        Factory key = this.key;
        return outer.manager.create(key);
    }
}
