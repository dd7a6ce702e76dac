/*
 * Wraps a Runnable so it can run on an executor while staying cancellable and tracked by a parent
 * container. Three atomic slots hold the parent, the executor's Future and the running thread.
 * run, dispose and setFuture may race in any order; each moves a slot to a terminal marker with
 * compareAndSet, so the parent's delete happens once, from whichever of run or dispose gets there
 * first.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class TaskFuture extends AtomicReferenceArray<Object>
    implements Runnable, Callable<Object>, Disposable {

  public static final Object DONE = new Object();
  public static final Object CANCELLED = new Object();
  public static final Object INTERRUPTED = new Object();
  public static final Object CLOSED = new Object();

  // Slots: the owning container, the scheduled future and the thread running the task.
  private static final int STATE_PARENT = 0;
  private static final int STATE_FUTURE = 1;
  private static final int STATE_TASK = 2;

  public final Runnable task;

  public TaskFuture(Runnable task, DisposableContainer parent) {
    super(3);
    this.task = task;
    lazySet(STATE_PARENT, parent);
  }

  @Override
  public Object call() {
    run();
    return null;
  }

  @Override
  public void run() {
    Object o = INTERRUPTED;
    Object o2 = CANCELLED;
    Object o3 = DONE;
    Object o4 = CLOSED;
    try {
      lazySet(STATE_TASK, Thread.currentThread());
      task.run();
    } catch (Throwable e) {
      RxJavaPlugins.onError(e);
    } finally {
      lazySet(STATE_TASK, null);
      Object p = get(STATE_PARENT);
      // Unless dispose already marked the parent DONE, the slot becomes CLOSED and the task
      // removes itself from its container; a null parent is closed without a delete call.
      if (p != o3 && compareAndSet(STATE_PARENT, p, o4)) {
        if (p != null) {
          ((DisposableContainer) p).delete(this);
        }
      }

      Object f;
      do {
        f = get(STATE_FUTURE);
        // A cancel recorded by dispose is kept so that a later setFuture still cancels; otherwise
        // the slot becomes CLOSED.
        if (f == o2 || f == o) {
          break;
        }
      } while (!compareAndSet(STATE_FUTURE, f, o4));
    }
  }

  @Override
  public void dispose() {
    Object o;
    for (;;) {
      o = get(STATE_FUTURE);
      if (o == CLOSED || o == CANCELLED || o == INTERRUPTED) {
        break;
      }

      // Disposing from the task's own thread cancels without interrupting it; from any other
      // thread the future is cancelled with interruption.
      boolean interrupt = get(STATE_TASK) != Thread.currentThread();
      Object r = interrupt ? INTERRUPTED : CANCELLED;
      if (compareAndSet(STATE_FUTURE, o, r)) {
        if (o != null) {
          ((Future<?>) o).cancel(interrupt);
        }
        break;
      }
    }

    for (;;) {
      Object p = get(STATE_PARENT);
      if (p == CLOSED || p == DONE || p == null) {
        return;
      }
      // After a successful swap the loop runs again, sees DONE and returns.
      if (compareAndSet(STATE_PARENT, p, DONE)) {
          ((DisposableContainer) p).delete(this);
      }
    }
  }

  public final void setFuture(Future<?> f) {
    for (;;) {
      Object o = get(STATE_FUTURE);
      if (o == CLOSED) {
        break;
      }
      // A future that arrives after dispose is cancelled at once, with or without interruption as
      // dispose recorded.
      if (o == CANCELLED) {
        f.cancel(false);
        break;
      }
      if (o == INTERRUPTED) {
        f.cancel(true);
        break;
      }
      if (compareAndSet(STATE_FUTURE, o, f)) {
        break;
      }
    }
  }
}
