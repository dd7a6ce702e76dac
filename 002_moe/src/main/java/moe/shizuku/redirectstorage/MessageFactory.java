/*
 * Abstract contract for checking a message type, creating a message and clearing cached state for
 * one message.
 */
package moe.shizuku.redirectstorage;

public abstract class MessageFactory {

    public abstract boolean isSupported(MessageType type);

    public abstract Message createMessage(Object type);

    public abstract void clearCache(Object message);
}
