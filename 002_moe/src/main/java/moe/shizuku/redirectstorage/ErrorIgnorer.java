package moe.shizuku.redirectstorage;

/**
 * Error handler that replaces any failure with an empty stream and discards the throwable.
 */
public final class ErrorIgnorer extends ArityLambda implements Function1<Throwable, Object> {

  public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

  public ErrorIgnorer() {
    super(1);
  }

  @Override
  public final Object invoke(Throwable e) {
    return EmptyObservable.INSTANCE;
  }
}
