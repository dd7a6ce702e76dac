package moe.shizuku.redirectstorage;

/**
 * Coroutine body that re-publishes loadState, and only when its status is 1.
 */
@CoroutineDebugInfo(c = "moe.shizuku.redirectstorage.component.home.HomeViewModel$loadLatestVersionInfo$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadLatestVersionInfoCoroutine extends SuspendLambda2 implements BinaryFunction {
    public final HomeViewModel viewModel;

    public LoadLatestVersionInfoCoroutine(HomeViewModel homeViewModel, ValueSource<? super LoadLatestVersionInfoCoroutine> valueSource) {
        super(valueSource);
        this.viewModel = homeViewModel;
    }

    @Override
    public final ValueSource<UnitInstance> create(Object obj, ValueSource<?> valueSource) {
        return (ValueSource<UnitInstance>) (Object) new LoadLatestVersionInfoCoroutine(this.viewModel, (ValueSource) valueSource);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance, so every launch has its own state.
        return ((LoadLatestVersionInfoCoroutine) (Object) create((LaunchScope) obj, (ValueSource) obj2)).invokeSuspend(UnitInstance.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown before any state is read.
        ResultChecks.throwIfFailure(obj);
        Resource2 resource2 = (Resource2) this.viewModel.loadState.getValue();
        // A null state counts as status 0 and is left unchanged.
        if ((resource2 != null ? resource2.status : 0) == 1) {
            StateHolder loadState = this.viewModel.loadState;
            // Re-publish the current value
            loadState.setValue(loadState.getValue());
        }
        return UnitInstance.INSTANCE;
    }
}
