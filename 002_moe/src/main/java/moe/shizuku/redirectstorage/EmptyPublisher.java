/*
 * Publishes no items: each subscriber gets a no-op subscription followed at once by completion,
 * and call returns null as the scalar value.
 */
package moe.shizuku.redirectstorage;

public final class EmptyPublisher extends ObserverStub<Object> implements ScalarSource<Object> {
   public static final EmptyPublisher EMPTY = new EmptyPublisher();

   @Override
   public final void subscribe(Subscriber2<? super Object> subscriber) {
      subscriber.onSubscribe(NoOpSubscription.INSTANCE);
      subscriber.onComplete();
   }

   @Override
   public final Object call() {
      return null;
   }
}
