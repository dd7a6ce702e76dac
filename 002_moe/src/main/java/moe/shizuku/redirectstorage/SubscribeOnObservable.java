/*
 * Moves subscription to an upstream Work onto a scheduler. subscribeActual wraps the downstream
 * observer and gives it a disposable first. It then schedules a SubscribeTask that calls the
 * upstream's execute with that wrapper. Events pass straight through to the downstream on whatever
 * thread the upstream emits them.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnObservable<T> extends DelegatingCall<T, T> {
    public final Scheduler2 source;

    public SubscribeOnObservable(CallableSingle source, WorkerScheduler scheduler) {
        super(source);
        this.source = scheduler;
    }

    @Override
    public final void subscribeActual(Observer<? super T> s) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(s);
        // onSubscribe runs before scheduling, so the downstream holds a disposable even before the
        // task starts.
        s.onSubscribe(parent);
        final SubscribeTask<T> s1 = new SubscribeTask<>(delegate, parent);
        Disposable task = source.scheduleDirect(s1);
        // The scheduled task's disposable goes into parent.task, so disposing the wrapper can also
        // cancel the pending or running task.
        DisposableHelper.replace(parent.task, task);
    }

    public final static class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

        public final Observer<? super T> downstream;
        public final AtomicDisposable task;

        public SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.task = new AtomicDisposable();
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // setOnce keeps only the first upstream disposable; the wrapper itself is the
            // AtomicReference that holds it.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public final void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public final void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public final void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public final void dispose() {
            // Both the upstream disposable held in this reference and the scheduled task are
            // disposed.
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(this.task);
        }
    }

    public final static class SubscribeTask<T> implements Runnable {

        public final Work work;
        public final Observer<? super T> observer;

        public SubscribeTask(Work nn, SubscribeOnObserver<T> parent) {
            this.observer = parent;
            this.work = nn;
        }

        @Override
        public final void run() {
            // Runs on the scheduler's thread and subscribes the upstream work to the wrapper.
            this.work.execute(this.observer);
        }
    }

}
