/*
 * Calls handle on the stored FragmentHolder only when accept receives the Integer 80, and ignores
 * every other value.
 */
package moe.shizuku.redirectstorage;

public final class IntegerConsumer implements DataConsumer {
    public final FragmentHolder target;

    public IntegerConsumer(FragmentHolder fragmentHolder) {
        this.target = fragmentHolder;
    }

    @Override
    public final void accept(Object obj) {
        FragmentHolder fragmentHolder = this.target;
        // A non-Integer argument throws ClassCastException, and null throws NullPointerException
        // on unboxing.
        if (((Integer) obj).intValue() == 80) {
            fragmentHolder.handle();
        }
    }
}
