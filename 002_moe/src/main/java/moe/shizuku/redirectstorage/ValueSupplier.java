package moe.shizuku.redirectstorage;

/**
 * T is not used by get, which returns Object.
 */
public interface ValueSupplier<T> {

	/**
	 * Returns a value.
	 *
	 * @return the value
	 */
	Object get();
}
