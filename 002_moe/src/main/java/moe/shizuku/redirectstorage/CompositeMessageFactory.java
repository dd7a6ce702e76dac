/*
 * Hands message-info creation to the first factory that accepts a type. isSupported and
 * createFactory check in the same order, so a supported type always gets the earlier factory's
 * result.
 */
package moe.shizuku.redirectstorage;

public final class CompositeMessageFactory implements MessageInfoFactory {

    public final MessageInfoFactory[] factories;

    /**
     * The array must hold at least two entries, or both loops throw
     * ArrayIndexOutOfBoundsException.
     */
    public CompositeMessageFactory(MessageInfoFactory... factories) {
        this.factories = factories;
    }

    // Only the first two factories are consulted.
    @Override
    public final boolean isSupported(Class type) {
        for (int i = 0; i < 2; i++) {
            if (factories[i].isSupported(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageInfo createFactory(Class type) {
        for (int i = 0; i < 2; i++) {
            MessageInfoFactory factory = factories[i];
            if (factory.isSupported(type)) {
                return factory.createFactory(type);
            }
        }
        // Reached when neither of the checked factories supports the type.
        throw new UnsupportedOperationException("No factory is available for message type: " + type.getName());
    }
}
