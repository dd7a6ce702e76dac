package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body run when the file monitor's filter changes: the view model works out again, on
 * the main thread, whether any filter is on.
 */
public final class ApplyFilterJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FileMonitorViewModel viewModel;

    public ApplyFilterJob(FileMonitorViewModel viewModel, Continuation<?> completion) {
        super(2, (Continuation<Object>) (Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ApplyFilterJob(viewModel, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((ApplyFilterJob) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        new Handler(Looper.getMainLooper()).post(viewModel::updateFilterEnabled);
        return Unit.INSTANCE;
    }
}
