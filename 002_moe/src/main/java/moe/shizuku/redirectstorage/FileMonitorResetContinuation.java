/*
 * Coroutine body that resets a FileMonitorViewModel. While holding the lock on its record list it
 * clears the records, posts that now empty list in a Resource2 with NoError, and sets maxId to 0
 * and minId to Long.MAX_VALUE. Then, if the model's finished flag is false, it sets the flag and
 * launches a FileMonitorTask on the default dispatcher in the view model's scope. invoke builds a
 * fresh instance through create and runs it at once with Unit.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function2;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.CoroutineScope;
import java.util.ArrayList;

@DebugMetadata(
        c = "moe.shizuku.redirectstorage.component.filemonitor.FileMonitorViewModel$reset$1",
        f = "FileMonitorViewModel.kt",
        l = {},
        m = "invokeSuspend")
public final class FileMonitorResetContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
  public final FileMonitorViewModel viewModel;

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FileMonitorResetContinuation) (Object) this.create((CoroutineScope) p1, (Continuation) p2))
        .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows if the coroutine was resumed with a failure, before any state is touched.
    ResultKt.throwOnFailure(result);
    FileMonitorViewModel fileMonitorViewModel = viewModel;
    // Clearing, posting and resetting the bounds happen under one lock, so other code locking the
    // records never sees them half reset.
    synchronized (fileMonitorViewModel.records) {
      fileMonitorViewModel.records.clear();
      MutableLiveData mutableStateHolder = fileMonitorViewModel.recordsLiveData;
      ArrayList arrayList = fileMonitorViewModel.records;
      mutableStateHolder.postValue(new Resource2(1, arrayList, NoError.INSTANCE));
      fileMonitorViewModel.maxId = 0L;
      fileMonitorViewModel.minId = Long.MAX_VALUE;
      Unit unit = Unit.INSTANCE;
    }
    FileMonitorViewModel fileMonitorViewModel2 = viewModel;
    // Sets the flag before launching, so repeated resets start no further task while it stays
    // true.
    if (!fileMonitorViewModel2.finished) {
      fileMonitorViewModel2.finished = true;
      BuildersKt.launch(ViewModelKt.getViewModelScope(fileMonitorViewModel2), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new FileMonitorTask(fileMonitorViewModel2, null));
    }
    return Unit.INSTANCE;
  }

  public FileMonitorResetContinuation(FileMonitorViewModel fileMonitorViewModel,
      Continuation<? super FileMonitorResetContinuation> valueSource) {
    // Arity 2 matches the scope and continuation arguments of Function2.
    super(2, (Continuation<Object>) (Continuation) valueSource);
    this.viewModel = fileMonitorViewModel;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> valueSource) {
    // Only the view model is carried over; each call gets a new instance bound to the given
    // continuation.
    return (Continuation<Unit>) (Object) new FileMonitorResetContinuation(viewModel,
        (Continuation) valueSource);
  }
}
