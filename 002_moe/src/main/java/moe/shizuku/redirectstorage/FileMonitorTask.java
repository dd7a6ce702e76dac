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
 * Coroutine body of the file monitor: the records newer than the newest shown are put in
 * front and published; then the next refresh may load again.
 */
public final class FileMonitorTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FileMonitorViewModel viewModel;

    public FileMonitorTask(FileMonitorViewModel viewModel, Continuation<?> completion) {
        super(2, (Continuation<Object>) (Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new FileMonitorTask(viewModel, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((FileMonitorTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List<FileMonitorRecord> newer = viewModel.loadRecords(Long.MAX_VALUE, viewModel.maxId);
        synchronized (viewModel.records) {
            viewModel.records.addAll(0, newer);
            ((androidx.lifecycle.MutableLiveData) viewModel.recordsLiveData).postValue(new Resource2(1, viewModel.records, NoError.INSTANCE));
        }
        viewModel.finished = false;
        return Unit.INSTANCE;
    }
}
