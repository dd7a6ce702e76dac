package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import io.reactivex.Observable;

/**
 * Maps any throwable to an empty Observable, so a stream that resumes with it completes quietly
 * instead of failing.
 */
public final class ErrorIgnorer extends Lambda<Object> implements Function1<Throwable, Object> {

  public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

  public ErrorIgnorer() {
    super(1);
  }

  @Override
  public final Object invoke(Throwable e) {
    return Observable.empty();
  }
}
