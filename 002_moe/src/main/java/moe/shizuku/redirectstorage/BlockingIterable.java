package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides an Iterable instance that subscribes to the source upon calling iterator()
 * and blocks in the hasNext() and next() methods until items arrive in a bounded queue.
 * <p>
 * The iterator doesn't support the remove() operation
 *
 */
public final class BlockingIterable<T> implements Iterable<T> {

	public final ObserverStub<T> source;

	public final int prefetch;

	/**
	 * Constructs a BlockingIterable instance with the given source and prefetch.
	 *
	 * @param source   the source
	 * @param prefetch the number of items to prefetch from the source
	 */
	public BlockingIterable(ObserverStub<T> source, int prefetch) {
		this.source = source;
		this.prefetch = prefetch;
	}

	@Override
	public final Iterator<T> iterator() {
		// Each call subscribes again and returns a fresh iterator with its own queue.
		BlockingIterator<T> it = new BlockingIterator<>(prefetch);
		source.subscribe(it);
		return it;
	}

	/**
	 * An Iterator that waits on a lock condition until items are queued or the source terminates.
	 */
	public static final class BlockingIterator<T>
			extends AtomicReference<Subscription>
			implements FlowableSubscriber<T>, Iterator<T>, Runnable, Disposable {

		public final ReentrantLock lock;
		public final Condition condition;
		public final SpscArrayQueue<T> queue;

		public final long limit;

		public final long threshold;

		public volatile boolean done;
		public volatile Throwable error;

		public long consumed;

		public BlockingIterator(int capacityHint) {
			super();
			// SpscArrayQueue allows one producer and one consumer, so each iterator should be read
			// by a single thread.
			this.queue = new SpscArrayQueue<>(capacityHint);
			this.limit = capacityHint;
			// Refill point at three quarters of capacity. For example, with 16 the threshold is 16
			// - 4 = 12, and every 12 items consumed request 12 more.
			this.threshold = capacityHint - (capacityHint >> 2);
			this.lock = new ReentrantLock();
			this.condition = lock.newCondition();
		}

		@Override
		public final boolean hasNext() {
			while (!isCancelled()) {
				boolean d = done;
				boolean empty = queue.isEmpty();
				// An error is thrown as soon as done is seen, even while items are still queued.
				if (d) {
					Throwable throwable = error;
					if (throwable != null) {
						throw ExceptionHelper.wrapOrThrow(throwable);
					}
					if (empty) {
						return false;
					}
				}
				if (!empty) {
					return true;
				}
				lock.lock();
				try {
					// Conditions are checked again under the lock. signal() takes the same lock,
					// so a signal sent between the unlocked check and await is not lost.
					while (!done && queue.isEmpty() && !isCancelled()) {
						condition.await();
					}
				} catch (InterruptedException ex) {
					// An interrupt cancels the upstream before the exception is rethrown.
					run();
					throw ExceptionHelper.wrapOrThrow(ex);
				} finally {
					lock.unlock();
				}
			}
			Throwable throwable = error;
			if (throwable != null) {
				throw ExceptionHelper.wrapOrThrow(throwable);
			}
			return false;
		}

		@Override
		public final T next() {
			if (hasNext()) {
				T v = queue.poll();
				long c = consumed + 1;
				// After a request, consumed resets to 0, so at most limit items are ever
				// outstanding.
				if (c == threshold) {
					consumed = 0;
					get().request(c);
				} else {
					consumed = c;
				}
				return v;
			}
			throw new NoSuchElementException();
		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException("remove");
		}

		public final void signal() {
			ReentrantLock lock = this.lock;
			lock.lock();
			try {
				condition.signalAll();
			} finally {
				lock.unlock();
			}
		}

		@Override
		public final void onSubscribe(Subscription s) {
			if (SubscriptionHelper.setOnce(this, s)) {
				s.request(limit);
			}
		}

		@Override
		public final void onNext(T t) {
			// offer fails only if the upstream sent more than was requested. That is treated as an
			// error after cancelling.
			if (!queue.offer(t)) {
				SubscriptionHelper.cancel(this);
				onError(new AppException("Queue full?!"));
			} else {
				signal();
			}
		}

		@Override
		public final void onError(Throwable t) {
			error = t;
			done = true;
			signal();
		}

		@Override
		public final void onComplete() {
			done = true;
			signal();
		}

		@Override
		public final void run() {
			SubscriptionHelper.cancel(this);
			signal();
		}

		@Override
		public final void dispose() {
			SubscriptionHelper.cancel(this);
			signal();
		}

		public final boolean isCancelled() {
			return get() == SubscriptionHelper.CANCELLED;
		}
	}

}
