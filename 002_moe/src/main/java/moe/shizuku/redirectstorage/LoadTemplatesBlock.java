package moe.shizuku.redirectstorage;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body of the mount-folder templates screen: MountDirsLoader loads the templates into
 * the view model.
 */
public final class LoadTemplatesBlock extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MountDirsViewModel viewModel;

    public int label;

    public LoadTemplatesBlock(MountDirsViewModel viewModel, Continuation<?> completion) {
        super(2, (Continuation<Object>) (Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new LoadTemplatesBlock(viewModel, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LoadTemplatesBlock) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                if (new MountDirsLoader(viewModel).load(this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
