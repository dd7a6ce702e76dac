/*
 * A cleaner hook that runs when a Wrapper targeting the owner node is detached. If the owner and
 * every node after it report isTail, it walks the nodes that follow the owner several times and
 * touches each node's item.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCleaner extends Cleaner {

    public final Node owner;

    public ConcurrentCleaner(Node owner) {
        new ConcurrentHashMap<>();
        this.owner = owner;
    }

    @Override
    public final void onDetach(JsonSerializable value) {
        // Any value that is not a Wrapper, or a Wrapper aimed at a different node, is ignored.
        if (!(value instanceof Wrapper) || value.target != owner) {
            return;
        }
        // A single later node that is not a tail ends the handling before the owner itself is
        // checked.
        for (Node node = owner.next; node != null; node = node.next) {
            if (!node.isTail()) {
                return;
            }
        }
        if (!owner.isTail()) {
            return;
        }

        Wrapper wrapper = (Wrapper) value;
        Object options = wrapper.holder.options;

        // Each pass only null-checks the items of the nodes after the owner.
        for (Node node = owner.next; node != null; node = node.next) {
            node.item.getClass();
        }

        Node current = owner.next;

        for (Node n = current; n != null; n = n.next) {
            n.item.getClass();
        }

        for (Node n = current; n != null; n = n.next) {
            n.item.getClass();
        }

        while (current != null) {
            current.item.getClass();
            current = current.next;
        }
    }
}
