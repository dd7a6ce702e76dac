/*
 * Carries a message or a cause up through FileMoveListener's constructors.
 */
package moe.shizuku.redirectstorage;

public final class JsonParseError extends FileMoveListener {

  public JsonParseError(String message) {
    super(message);
  }
  public JsonParseError(Throwable cause) {
    super(cause);
  }
}
