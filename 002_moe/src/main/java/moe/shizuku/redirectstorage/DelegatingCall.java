/*
 * Abstract Pipeline that holds another Pipeline as its fixed, publicly readable delegate.
 */
package moe.shizuku.redirectstorage;

public abstract class DelegatingCall<T, R> extends Pipeline<R> {
  public final Pipeline delegate;

  public DelegatingCall(Pipeline delegate) {
    this.delegate = delegate;
  }
}
