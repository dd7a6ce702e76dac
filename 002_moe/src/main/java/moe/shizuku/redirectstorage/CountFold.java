/*
 * Fold step that counts the ThreadLocalState elements of a coroutine context, starting from 0. The
 * first match replaces the count with the element itself; later matches turn it into an integer
 * count, and other elements pass through unchanged.
 */
package moe.shizuku.redirectstorage;

public final class CountFold extends FunctionBase implements Function2<Object, CoroutineContext.Element, Object> {
    public static final CountFold INSTANCE = new CountFold();

    @Override
    public final Object accumulate(Object accumulated, CoroutineContext.Element element) {
        int size;
        if (element instanceof ThreadLocalState) {
            Integer num;
            if (accumulated instanceof Integer) {
                num = (Integer) accumulated;
            } else num = null;
            if (num != null) {
                size = num;
            } else size = 1;

            // Trace from 0: the first match yields the element. The second sees a non-Integer,
            // takes size 1 and yields 2. The third yields 3.
            if (size == 0) {
                accumulated = element;
            } else {
                accumulated = size + 1;
            }
        }

        return accumulated;
    }

    public CountFold() {
        super(2);
    }
}
