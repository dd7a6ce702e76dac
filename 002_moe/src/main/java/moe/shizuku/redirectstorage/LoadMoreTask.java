package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body of the file monitor: the records older than the oldest shown are put at the
 * end and published.
 */
public final class LoadMoreTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FileMonitorViewModel viewModel;

    public LoadMoreTask(FileMonitorViewModel viewModel, Continuation<?> completion) {
        super(2, (Continuation<Object>) (Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new LoadMoreTask(viewModel, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LoadMoreTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List<FileMonitorRecord> older = viewModel.loadRecords(viewModel.minId, 0L);
        synchronized (viewModel.records) {
            viewModel.records.addAll(older);
            ((androidx.lifecycle.MutableLiveData) viewModel.recordsLiveData).postValue(new Resource2(1, viewModel.records, NoError.INSTANCE));
        }
        return Unit.INSTANCE;
    }
}
