/*
 * Linked FIFO queue where producers enqueue by atomically swapping the tail node, and the consumer
 * walks forward from a sentinel node whose value is already taken. Empty means both references
 * point to one node. Null elements are rejected because poll returns null for empty.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReference;

public final class LinkedQueue<T> implements SimpleQueue<T> {

    public LinkedQueue() {
        // Field initializers run before this body, so both references already exist; one empty
        // sentinel becomes both head and tail.
        AtomicReference<Node<T>> h = consumerNode;
        Node<T> n = new Node<>();
        h.lazySet(n);
        Node<T> last = producerNode.getAndSet(n);
    }

    public static final class Node<E> extends AtomicReference<Node<E>> {
        public E value;

        public Node() {
        }

        public Node(E value) {
            this.value = value;
        }
    }

    public final AtomicReference<Node<T>> producerNode = new AtomicReference<>();

    public final AtomicReference<Node<T>> consumerNode = new AtomicReference<>();

    @Override
    public final boolean isEmpty() {
        return consumerNode.get() == producerNode.get();
    }

    @Override
    public final boolean offer(T value) {
        if (null == value) {
            throw new NullPointerException("Null is not a valid element");
        } else {
            Node<T> node = new Node<>(value);
            // The swap and the link are separate steps, so poll can briefly see a new tail that
            // its predecessor does not yet reach.
            Node<T> last = producerNode.getAndSet(node);
            last.lazySet(node);
            return true;
        }
    }

    @Override
    public final T poll() {
        AtomicReference<Node<T>> curr = consumerNode;

        Node<T> n;
        T v;
        {
            // consumerNode is read and advanced without compare-and-set, so only one thread may
            // poll at a time.
            n = curr.get();
            Node<T> next = n.get();
            if (next != null) {
               v = next.value;
               // Nulling the value lets this node become the new sentinel without keeping the
               // element reachable.
               next.value = null;
               curr.lazySet(next);
               return v;
            }

            if (n == producerNode.get()) {
                return null;
            }
            // a producer has swapped the tail but not linked it yet
            while ((next = n.get()) == null) {
                continue;
            }
            v = next.value;
            next.value = null;
            curr.lazySet(next);
            return v;
        }
    }

    @Override
    public final void clear() {
        while (poll() != null && !isEmpty()) {
        }
    }
}
