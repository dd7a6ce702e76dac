/*
 * Supplier that never yields a value: each call to get throws a SupplierException carrying the
 * stored message.
 */
package moe.shizuku.redirectstorage;

public final
class ErrorSupplier
implements ValueSupplier2<Object>
{
    public ErrorSupplier(final String message) {
        this.message = message;
    }

    public final String message;

    @Override
    public final Object get() {
        throw new SupplierException(this.message);
    }
}
