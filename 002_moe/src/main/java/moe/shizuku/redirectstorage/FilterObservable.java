/*
 * Transforms each upstream value through a mapper before it goes downstream, and rejects null
 * results. subscribeActual wraps the downstream in a conditional subscriber when it supports
 * tryOnNext, and in a plain one otherwise. Both wrappers apply the mapper in onNext and also in
 * poll, which a fused downstream calls to pull queued values itself. A mapper exception in onNext
 * or tryOnNext is routed to fail instead of being thrown.
 */
package moe.shizuku.redirectstorage;

public final class FilterObservable<T, U> extends UpstreamObservable<T, U> {

  public final Mapper<? super T, ? extends U> mapper;

  public FilterObservable(final ObserverStub<T> observer,
                          final Mapper<? super T, ? extends U> mapper) {
    super(observer);
    this.mapper = mapper;
  }

  @Override
  public void subscribeActual(final Subscriber2<? super U> observer) {
    if (observer instanceof ConditionalSubscriber) {
      source.subscribe(new MapConditionalSubscriber<T, U>((ConditionalSubscriber<? super U>) observer, mapper));
    } else {
      source.subscribe(new MapSubscriber<T, U>(observer, mapper));
    }
  }

  public static final class MapSubscriber<T, U> extends BaseSubscriber<T, U> {

    public final Mapper<? super T, ? extends U> mapper;

    public MapSubscriber(final Subscriber2<? super U> source, final Mapper<? super T, ? extends U> mapper) {
      super(source);
      this.mapper = mapper;
    }

    @Override
    public void onNext(final T t) {
      if (done) {
        return;
      }
      // In fused mode the value waits in the queue. The null emitted here only signals the
      // downstream to drain through poll, where the mapping then happens.
      if (fusionMode != 0) {
        downstream.onNext(null);
        return;
      }

      final U u;
      try {
        u = mapper.apply(t);
        ViewInsetsUtils.checkNotNull("The mapper function returned a null value.", u);
      } catch (final Throwable e) {
        fail(e);
        return;
      }

      downstream.onNext(u);
    }

    @Override
    public U poll() throws Exception {
      // An empty queue yields null. Mapper errors here propagate to the caller rather than going
      // through fail.
      final T t = queue.poll();
      final U u;
      if (t != null) {
        u = mapper.apply(t);
        ViewInsetsUtils.checkNotNull("The mapper function returned a null value.", u);
      } else {
        u = null;
      }
      return u;
    }

    @Override
    public int requestFusion(final int mode) {
      return requestFusionInternal(mode);
    }
  }

  public static final class MapConditionalSubscriber<T, U> extends BaseFilterSubscriber<T, U> {

    public final Mapper<? super T, ? extends U> mapper;

    public MapConditionalSubscriber(final ConditionalSubscriber<? super U> source,
                                    final Mapper<? super T, ? extends U> mapper) {
      super(source);
      this.mapper = mapper;
    }

    @Override
    public void onNext(final T t) {
      if (done) {
        return;
      }
      if (fusionMode != 0) {
        downstream.onNext(null);
        return;
      }

      final U u;
      try {
        u = mapper.apply(t);
        ViewInsetsUtils.checkNotNull("The mapper function returned a null value.", u);
      } catch (final Throwable e) {
        fail(e);
        return;
      }

      downstream.onNext(u);
    }

    @Override
    public boolean tryOnNext(final T t) {
      // After termination the value is reported as not consumed.
      if (done) {
        return false;
      }
      final U u;
      try {
        u = mapper.apply(t);
        ViewInsetsUtils.checkNotNull("The mapper function returned a null value.", u);
      } catch (final Throwable e) {
        fail(e);
        // Returning true after a failure keeps the upstream from treating the item as dropped and
        // asking for another.
        return true;
      }
      // The downstream's own verdict passes through, so a value it rejects counts as not consumed.
      return downstream.tryOnNext(u);
    }

    @Override
    public U poll() throws Exception {
      final T t = queue.poll();
      final U u;
      if (t != null) {
        u = mapper.apply(t);
        ViewInsetsUtils.checkNotNull("The mapper function returned a null value.", u);
      } else {
        u = null;
      }
      return u;
    }

    @Override
    public int requestFusion(final int mode) {
      return requestFusionInternal(mode);
    }
  }
}
