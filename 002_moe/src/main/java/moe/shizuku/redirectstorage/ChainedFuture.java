/*
 * A future whose cancelled state is fixed when it is built: it reports cancelled only if some
 * ancestor in its parent-job chain was already cancelled at construction, and it always reports
 * done.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ChainedFuture extends Cancellable2 {
    public final boolean hasCancelledAncestor;

    public ChainedFuture(Task task) {
        super(true);
        boolean z = true;
        initParentJob(task);
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = Cancellable2.STATE_UPDATER;
        StateEntry entry = (StateEntry) atomicReferenceFieldUpdater.get(this);
        // Only a JobChildNode state carries a parent handle; any other state ends the search with
        // no cancelled ancestor.
        LinkedStateNode node = entry instanceof JobChildNode ? (JobChildNode) entry : null;
        if (node != null) {
            Cancellable2 parentHandle = node.getParentHandle();
            if (parentHandle != null) {
                // walk up the parent chain looking for a cancelled ancestor
                do {
                    if (parentHandle.isCancelled()) {
                        // z is still true here, so the first cancelled ancestor found sets the
                        // flag and ends the constructor.
                        this.hasCancelledAncestor = z;
                        return;
                    }
                    StateEntry entry2 = (StateEntry) atomicReferenceFieldUpdater.get(parentHandle);
                    LinkedStateNode node2 = entry2 instanceof JobChildNode ? (JobChildNode) entry2 : null;
                    // The walk stops at the first ancestor whose state is not a JobChildNode,
                    // treating the chain as ended there.
                    if (node2 == null) {
                        break;
                    }
                    parentHandle = node2.getParentHandle();
                } while (parentHandle != null);
            }
        }
        z = false;
        this.hasCancelledAncestor = z;
    }

    @Override
    public final boolean isCancelled() {
        // Computed once in the constructor, so an ancestor cancelled later does not change this
        // value.
        return this.hasCancelledAncestor;
    }

    @Override
    public final boolean isDone() {
        return true;
    }
}
