/*
 * A context element that is also its own key, so as a context on its own it returns itself from
 * get and becomes the empty context after minusKey with itself.
 */
package moe.shizuku.redirectstorage;

public final
class EmptyElement implements TaskContext.Element, TaskContext.Key<EmptyElement> {
    public static final EmptyElement INSTANCE = new EmptyElement();

    @Override
    public final TaskContext.Key<?> getKey() {
        return this;
    }

    @Override
    public final <R> R fold(R initial, BinaryFunction<? super R, ? super TaskContext.Element, ? extends R> operation) {
        // A single element is folded by applying the operation once, to the initial value and this
        // element.
        return operation.invoke(initial, this);
    }

    @Override
    public final <E extends TaskContext.Element> E get(TaskContext.Key<E> key) {
        if (ObjectChecks.areEqual(this, key)) {
            return (E) this;
        } else {
            return null;
        }
    }

    @Override
    public final TaskContext minusKey(TaskContext.Key<?> key) {
        if (ObjectChecks.areEqual(this, key)) {
            return EmptyContext.INSTANCE;
        } else {
            return this;
        }
    }

    @Override
    public final TaskContext plus(TaskContext context) {
        // Combining with another context goes through the shared default plus logic of
        // TaskContext.
        return TaskContext.DefaultImpls.plus(this, context);
    }
}
