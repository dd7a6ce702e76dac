/*
 * Immutable linked context in which each node holds one element and a left context that is either
 * another Node2 or a single element; that element ends the chain. Lookups walk from the newest
 * element towards the left. Removal rebuilds only the nodes in front of the removed element. Fold
 * visits the left-most element first. Equality compares two chains as collections of keyed
 * elements of the same size.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

public final
class Node2
implements TaskContext, Serializable
{
    public final TaskContext left;
    public final TaskContext.Element element;

    public
    Node2(final TaskContext.Element element, final TaskContext left) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this != obj) {
            if (!(obj instanceof Node2)) {
                return false;
            }
            final Node2 node2 = (Node2) obj;

            // both chains must have the same length
            int otherSize = 2;
            // Counting starts at 2: one for this node's element and one for the element that
            // closes the chain. Each further Node2 on the left adds one.
            Node2 current = node2;
            while (current.left instanceof Node2) {
                current = (Node2) current.left;
                otherSize++;
            }
            int size = 2;
            current = this;
            while (current.left instanceof Node2) {
                current = (Node2) current.left;
                size++;
            }
            if (otherSize != size) {
                return false;
            }

            // every element of this chain has to be found in the other one
            Node2 node = this;
            while (true) {
                final TaskContext.Element nodeElement = node.element;
                // Each element is looked up by its own key in the other chain; a missing element
                // or a different element under that key makes the contexts unequal.
                if (!ObjectChecks.areEqual(node2.get(nodeElement.getKey()), nodeElement)) {
                    return false;
                }
                final TaskContext next = node.left;
                if (!(next instanceof Node2)) {
                    // The left of the last node is a plain element, and it is checked the same way
                    // before returning.
                    final TaskContext.Element last = (TaskContext.Element) next;
                    return ObjectChecks.areEqual(node2.get(last.getKey()), last);
                }
                node = (Node2) next;
            }
        }
        return true;
    }

    @Override
    public final <E extends TaskContext.Element> E get(final TaskContext.Key<E> key) {
        Node2 node = this;
        while (true) {
            // An element answers get only for its own key, so the element nearest the front wins
            // when keys repeat.
            final TaskContext.Element found = node.element.get(key);
            if (found != null) {
                return (E) found;
            }
            final TaskContext next = node.left;
            if (!(next instanceof Node2)) {
                // The end of the chain is a single element, which answers the lookup itself.
                return next.get(key);
            }
            node = (Node2) next;
        }
    }

    @Override
    public final TaskContext minusKey(final TaskContext.Key<?> key) {
        // If this node's element has the key, removing it leaves just the left context, and
        // nothing further left is searched.
        final TaskContext.Element found = this.element.get(key);
        final TaskContext left = this.left;
        if (found != null) {
            return left;
        }
        else {
            final TaskContext minusKey = left.minusKey(key);
            // Identity check: if the left did not change, this node is returned unchanged instead
            // of being copied.
            if (minusKey == left) {
                return this;
            }
            else if (minusKey == EmptyContext.INSTANCE) {
                // When removal empties the left, this element stands alone, because a Node2 always
                // needs a non-empty left.
                return this.element;
            }
            else {
                return new Node2(this.element, minusKey);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Adding up recursively gives the sum of all element hashes, which does not depend on
        // order and so matches equals.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final String toString() {
        // With elements a and then b, the fold yields "a, b", so the result is "[a, b]".
        return "[" + (String) this.fold("", Joiner.INSTANCE) + "]";
    }

    @Override
    public final <R> R fold(final R initial, final BinaryFunction<? super R, ? super TaskContext.Element, ? extends R> operation) {
        // The left context is folded first, so the oldest element is combined first and this
        // node's element last.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final TaskContext plus(final TaskContext context) {
        return TaskContext.DefaultImpls.plus(this, context);
    }
}
