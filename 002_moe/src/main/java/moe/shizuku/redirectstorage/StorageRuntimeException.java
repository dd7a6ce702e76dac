/*
 * Unchecked exception with only the members inherited from RuntimeException.
 */
package moe.shizuku.redirectstorage;

public final class StorageRuntimeException extends RuntimeException {

}
