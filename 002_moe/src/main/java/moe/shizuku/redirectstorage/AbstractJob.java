/*
 * Completion handler node owned by one JobImpl that, in notifyCompletion, detaches itself from
 * that job's state. If the state is this node alone, a compare-and-set swaps it for the shared
 * completed marker. If the state is a Wrapper with an attached child, the node is unlinked from
 * the linked nodes by marking its successor as removed. Every update is a lock-free retry over
 * atomic field updaters, and each loop re-reads the field after a failed compare-and-set.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class AbstractJob extends HandlerBase implements Disposer, Wrapper {
    /**
     * Must be set before notifyCompletion runs, which calls getState on it without a null check.
     */
    public JobImpl parentHandle;

    @Override
    public final String toString() {
        String name = getClass().getSimpleName();
        String address = DebugUtils.hexAddress(this);
        String address2 = DebugUtils.hexAddress(getParentHandle());
        // Produces SimpleName@<hex of this>[job@<hex of parent>], both parts formatted by
        // DebugUtils.hexAddress.
        return name + '@' + address + "[job@" + address2 + ']';
    }

    @Override
    public final FlaggedValue getAttachedChild() {
        // A handler node carries no child, so this is null for every instance.
        return null;
    }

    @Override
    public final void notifyCompletion() {
        JobImpl job = getParentHandle();
        // The state is re-read on each pass because a failed swap below means another thread
        // changed it.
        while (true) {
            Object state = job.getState();
            if (!(state instanceof AbstractJob)) {
                if (state instanceof Wrapper && ((Wrapper) state).getAttachedChild() != null) {
                    // Unlink this node from the job's node list.
                    while (true) {
                        Object next = getNext();
                        // A successor that is already a RemovedMarker means this node has been
                        // marked removed, so there is nothing left to do.
                        if (next instanceof RemovedMarker) {
                            return;
                        }
                        // A node whose next is itself is treated as not linked, so it is left
                        // alone.
                        if (next == this) {
                            return;
                        }
                        LinkedNode nextNode = (LinkedNode) next;
                        AtomicReferenceFieldUpdater removedUpdater = LinkedNode.removedRefUpdater;
                        // Reuses the successor's cached RemovedMarker if there is one, otherwise
                        // creates one and stores it on the successor.
                        RemovedMarker removed = (RemovedMarker) removedUpdater.get(nextNode);
                        if (removed == null) {
                            removed = new RemovedMarker(nextNode);
                            removedUpdater.lazySet(nextNode, removed);
                        }
                        boolean swapped;
                        while (true) {
                            AtomicReferenceFieldUpdater nextUpdater = LinkedNode.nextUpdater;
                            // Putting the marker in this node's next field is the logical removal;
                            // helpRemove then finishes the physical unlink.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                swapped = true;
                                break;
                            }
                            // If next really changed, the outer loop starts over with the new
                            // successor; otherwise the compare-and-set failed spuriously and is
                            // retried.
                            if (nextUpdater.get(this) != next) {
                                swapped = false;
                                break;
                            }
                        }
                        if (swapped) {
                            nextNode.helpRemove();
                            return;
                        }
                    }
                }
                return;
            }
            // Another single node as the state means this node is no longer the job's state.
            if (state != this) {
                return;
            }
            // This node is the job's only state: reset it to the empty state.
            EmptyState empty = AbiUtils.completedMarker;
            boolean swapped = false;
            AtomicReferenceFieldUpdater updater;
            do {
                updater = JobImpl.stateUpdater;
                if (updater.compareAndSet(job, state, empty)) {
                    swapped = true;
                    break;
                }
            } while (updater.get(job) == state);
            if (swapped) {
                return;
            }
        }
    }

    public final JobImpl getParentHandle() {
        JobImpl job = this.parentHandle;
        if (job != null) {
            return job;
        }
        return null;
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
