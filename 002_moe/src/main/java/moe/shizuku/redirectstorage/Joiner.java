/*
 * Two-argument fold step that builds a comma-separated text of context elements; Node2.toString
 * uses it.
 */
package moe.shizuku.redirectstorage;

public final
class Joiner
extends LambdaBase
implements BinaryFunction
{
    public static final Joiner INSTANCE = new Joiner();

    public
    Joiner() {
        super(2);
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        String acc2 = (String) acc;
        TaskContext.Element element2 = (TaskContext.Element) element;

        // An empty accumulator means this is the first element, so no separator is added: "" then
        // a gives "a", and then b gives "a, b".
        boolean isEmpty = acc2.length() == 0;
        return isEmpty ? element2.toString() : acc2 + ", " + element2;
    }
}
