/*
 * Adapts a Call into the reactive type chosen by the constructor flags. It builds a base
 * observable, optionally maps it to bodies or to responses, and optionally wraps it with the
 * scheduler. It then returns a Single, Flowable, Maybe or Completable adapter, or the observable
 * itself when none of those flags is set.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

public final class ResponseCallAdapter<R> implements CallAdapter<R, Object> {
    public final Type responseType;
    public final @Nullable Scheduler2 scheduler;
    public final boolean isAsync;
    public final boolean isBody;
    public final boolean isResponse;
    public final boolean isSingle;
    public final boolean isFlowable;
    public final boolean isMaybe;
    public final boolean isCompletable;

    public ResponseCallAdapter(Type responseType, @Nullable Scheduler2 scheduler, boolean isAsync,
                        boolean isBody, boolean isResponse, boolean isSingle, boolean isFlowable,
                        boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isBody = isBody;
        this.isResponse = isResponse;
        this.isSingle = isSingle;
        this.isFlowable = isFlowable;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override public final Type responseType() {
        return responseType;
    }

    @Override public final Object adapt(Call call) {
        // isAsync picks CloneSourceObservable over CallObservable as the source.
        ObservableBase responseObservable = isAsync
                ? new CloneSourceObservable<>(call)
                : new CallObservable<>(call);

        ObservableBase observable;
        // isBody is tested before isResponse, so with both set only BodyObservable is used; with
        // neither set, the source passes through unchanged.
        if (isBody) {
            observable = new BodyObservable<>(responseObservable);
        } else if (isResponse) {
            observable = new ResponseObservable<>(responseObservable);
        } else {
            observable = responseObservable;
        }

        // A null scheduler skips the SchedulerObservable wrapper entirely.
        if (scheduler != null) {
            observable = new SchedulerObservable<>(observable, scheduler);
        }

        // The wrapper flags are tested in the order Single, Flowable, Maybe, Completable, and the
        // first true one wins; only the Single path puts a FlowableWrapper in between.
        if (isSingle) {
            return new SingleAdapter<>(new FlowableWrapper<>(observable));
        }
        if (isFlowable) {
            return new FlowableAdapter<>(observable);
        }
        if (isMaybe) {
            return new MaybeAdapter<>(observable);
        }
        if (isCompletable) {
            return new CompletableAdapter<>(observable);
        }
        return observable;
    }
}
