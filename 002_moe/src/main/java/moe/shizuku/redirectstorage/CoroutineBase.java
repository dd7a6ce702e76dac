/*
 * Base for suspend-lambda bodies whose arity is always 2, taken from the completion passed in.
 * toString renders the lambda only when there is no completion.
 */
package moe.shizuku.redirectstorage;

public abstract class CoroutineBase extends BaseLink implements FunctionBase<Object> {

    public final int arity;

    public CoroutineBase(ValueSource completion) {
        super(completion);

        this.arity = 2;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        return this.completion == null ?
                ReflectionUtils.renderLambdaToString(this) :
                super.toString();
    }
}
