/*
 * Supplier whose every get() throws UnrecoverableException with the stored message, so it never
 * returns a value.
 */
package moe.shizuku.redirectstorage;

public final class ThrowingSupplier implements ValueSupplier2<Object> {
   public final String message;

   public ThrowingSupplier(String message) {
      this.message = message;
   }

   @Override
   public final Object get() {
      throw new UnrecoverableException(this.message);
   }
}
