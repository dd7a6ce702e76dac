/*
 * A dependency-graph node whose integer value is resolved once. resolveWith sets the value and
 * notifies dependents. onDependencyResolved resolves this node from its dependencies once all of
 * them are resolved. A node with exactly one non-BaseRecyclerAdapter dependency takes that
 * dependency's value plus result, and result is first recomputed as baseNode.value times scale
 * when baseNode is set. Dirty nodes hand resolution to the owner instead.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;

public class Node implements ChildListener {
    public final AbstractLayout owner;
    public int value;
    public int mode = 1;

    public Node(AbstractLayout owner) {
        this.owner = owner;
    }

    public final ArrayList<Node> dependencies = new ArrayList<>();
    public final ArrayList<ChildListener> dependents = new ArrayList<>();

    public AbstractLayout childListener = null;
    public boolean dirty = false;
    public boolean computed = false;
    public BaseRecyclerAdapter baseNode = null;
    public boolean valueResolved = false;
    public int scale = 1;
    public int result = 0;

    /**
     * Clears the edges and resolution flags for reuse; mode, scale, result, baseNode and
     * childListener keep their values.
     */
    public final void reset() {
        dependencies.clear();
        dependents.clear();
        valueResolved = false;
        value = 0;
        computed = false;
        dirty = false;
    }

    // Adds a dependent; it is notified at once if this node is already resolved.
    public final void addDependent(ChildListener node) {
        dependents.add(node);
        if (valueResolved) {
            node.onDependencyResolved(node);
        }
    }

    public void resolveWith(int value) {
        // Later calls are ignored, so the first value wins and dependents are notified only once.
        if (valueResolved) return;
        this.valueResolved = true;
        this.value = value;
        for (ChildListener node : dependents) {
            node.onDependencyResolved(node);
        }
    }

    /**
     * Resolves this node once all of its dependencies are resolved.
     */
    @Override
    public final void onDependencyResolved(ChildListener node) {
        // Any unresolved dependency ends the call here with no change.
        for (Node dep : dependencies) {
            if (!dep.valueResolved) return;
        }
        this.computed = true;
        if (this.childListener != null) {
            this.childListener.onDependencyResolved(this);
        }
        if (this.dirty) {
            // Let the owner handle it.
            this.owner.onDependencyResolved(this);
            return;
        }
        int valueCount = 0;
        Node valueDep = null;
        for (Node dep : dependencies) {
            // Count the dependencies that are not BaseRecyclerAdapter nodes.
            if (dep instanceof BaseRecyclerAdapter) continue;
            valueCount++;
            valueDep = dep;
        }
        // Example: one value dependency at 100, with baseNode value 3 and scale 8, gives result 24
        // and resolves this node to 124.
        if (valueDep != null && valueCount == 1 && valueDep.valueResolved) {
            // With exactly one such dependency and its value resolved,
            // this value is that value plus the offset.
            if (this.baseNode != null) {
                // If baseNode is set but not yet resolved, nothing is resolved now and the second
                // childListener notification is skipped.
                if (!this.baseNode.valueResolved) return;
                this.result = this.baseNode.value * this.scale;
            }
            int val = valueDep.value;
            this.resolveWith(val + this.result);
        }
        // When childListener is set, it is notified both before and after any resolution in this
        // call.
        if (this.childListener != null) {
            this.childListener.onDependencyResolved(this);
        }
    }

    @Override
    public final String toString() {
        return owner.config.name + ":" + StatusNames.modeName(mode) + "(" + (valueResolved ? value : "unresolved") + ") <t=" + dependencies.size() + ":d=" + dependents.size() + ">";
    }
}
