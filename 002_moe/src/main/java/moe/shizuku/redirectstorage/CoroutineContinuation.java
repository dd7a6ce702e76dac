/*
 * Continuation that starts a stored two-argument block with its argument on the first resume and
 * returns the value passed on the second.
 */
package moe.shizuku.redirectstorage;

public final class CoroutineContinuation extends BaseLink {

    public final Object argument;
    public final Function2 block;
    public int label;

    public CoroutineContinuation(
            ValueSource completion,
            CoroutineContext coroutineContext,
            Function2 block,
            Object argument) {
        super(completion, coroutineContext);
        this.argument = argument;
        this.block = block;
    }

    @Override
    public Object invokeSuspend(Object result) {
        // label tracks progress: 0 launches block with this object as its continuation, 1 returns
        // the value it resumes with, and later resumes throw. Each step first passes result to
        // ResultKt.throwOnFailure.
        switch ((this).label) {
            case 0: label = 1;
                ResultKt.throwOnFailure(result);
                return block.invoke(argument, this);
            case 1: label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            default: throw new IllegalStateException(
                    "This coroutine had already completed".toString()
            );
        }
    }
}
