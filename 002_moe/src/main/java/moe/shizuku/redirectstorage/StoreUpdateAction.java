/*
 * When invoked, appends the request's bytes to the writer's current buffer, then sets the writer's
 * nesting level to the request's. The argument is ignored, and Unit is returned.
 */
package moe.shizuku.redirectstorage;

public final class StoreUpdateAction extends Lambda implements Function1 {
    public final MessageWriter store;
    public final Request request;

    @Override
    public final Object invoke(Object obj) {
        MessageWriter messageWriter = this.store;
        messageWriter.getCurrentBuffer().writeByteString(this.request.bytes);
        // Nesting is changed only after the bytes are written, so the buffer receives them at the
        // prior level.
        messageWriter.nesting = this.request.nesting;
        return UnitInstance.INSTANCE;
    }

    public StoreUpdateAction(MessageWriter messageWriter, Request request) {
        super(1);
        this.store = messageWriter;
        this.request = request;
    }
}
