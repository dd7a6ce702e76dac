/*
 * Continuation state machine that runs a two-argument block with the stored value and itself as
 * the continuation, then passes the resumed result through.
 */
package moe.shizuku.redirectstorage;

public final class SuspendInvoker extends ContinuationBase {
    public final Object L$0;
    public int label;
    public final TwoArgFunction block;

    public SuspendInvoker(Object value, ValueSource completion, TwoArgFunction block) {
        super(completion);
        this.block = block;
        this.L$0 = value;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 starts the block. A resume after suspension arrives with label 1 and returns the
        // result after a failure check. Any later resume throws.
        switch (this.label) {
            case 0:
                // The label advances before the block is invoked, so a resume after suspension
                // takes the second branch.
                this.label = 1;
                Results.throwOnFailure(result);
                TwoArgFunction function = block;
                TypeChecks.checkFunction(function);
                return function.invoke(this.L$0, this);
            case 1:
                this.label = 2;
                Results.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("This coroutine had already completed".toString());
        }
    }
}
