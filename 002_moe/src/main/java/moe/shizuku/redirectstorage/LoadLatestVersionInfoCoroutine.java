package moe.shizuku.redirectstorage;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import androidx.lifecycle.MutableLiveData;

/**
 * Coroutine body that loads the latest version info (the home's dialogs and module versions) unless
 * this process has it, then re-publishes loadState, and only when its status is 1.
 */
@DebugMetadata(c = "moe.shizuku.redirectstorage.component.home.HomeViewModel$loadLatestVersionInfo$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadLatestVersionInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeViewModel viewModel;
    public int label;

    public LoadLatestVersionInfoCoroutine(HomeViewModel homeViewModel, Continuation<? super LoadLatestVersionInfoCoroutine> valueSource) {
        super(2, (Continuation<Object>) (Continuation) valueSource);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> valueSource) {
        return (Continuation<Unit>) (Object) new LoadLatestVersionInfoCoroutine(this.viewModel, (Continuation) valueSource);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance, so every launch has its own state.
        return ((LoadLatestVersionInfoCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown before any state is read.
        ResultKt.throwOnFailure(obj);
        if (label == 0) {
            label = 1;
            // Loaded once a process: a later home's observer gets the loaded info as it starts, and
            // a second load would post it again, showing its dialogs twice.
            if (((RemoteConfig) LatestVersionInfoProvider.versionCacheAlias.getValue()).modules == null
                    && LatestVersionInfoProvider.INSTANCE.load(AppContext.getApplication(), this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        Resource2 resource2 = (Resource2) this.viewModel.loadState.getValue();
        // A null state counts as status 0 and is left unchanged.
        if ((resource2 != null ? resource2.status : 0) == 1) {
            MutableLiveData loadState = this.viewModel.loadState;
            // Re-publish the current value
            loadState.postValue(loadState.getValue());
        }
        return Unit.INSTANCE;
    }
}
