/*
 * MessageInfo implementation whose three methods all throw NullPointerException, because executing
 * throw null raises one.
 */
package moe.shizuku.redirectstorage;

public final class StubMessageInfo implements MessageInfo {

    @Override
    public int getSyntax() {
        throw null;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        throw null;
    }

    @Override
    public MessageType getDefaultInstance() {
        throw null;
    }
}
