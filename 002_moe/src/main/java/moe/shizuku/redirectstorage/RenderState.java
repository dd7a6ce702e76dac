/*
 * Keeps an ordered set of WeightNode references in a growable array, alongside mode, flag, cursor,
 * weight and matrix fields. add skips a node that is already present, checked by identity. remove
 * shifts later nodes left so the order is kept. detachAll calls detach on each held node with the
 * given target and then empties the set. reset clears the nodes and returns the scalar fields to
 * fixed starting values.
 */
package moe.shizuku.redirectstorage;

import java.util.Arrays;

public final class RenderState {
    private static final int INITIAL_SIZE = 16;

    public WeightNode[] items = new WeightNode[INITIAL_SIZE];
    public int size;
    public int modCount;

    public int mode;
    public int flags;
    public boolean dirty;
    public float weight;
    public int cursor;
    public int lastIndex;
    public boolean locked;
    public final float[] transform = new float[9];
    public final float[] inverse = new float[9];

    public RenderState(int mode) {
        this.mode = mode;
        // A cursor and lastIndex of -1 is the starting value, and reset restores it.
        this.cursor = -1;
        this.lastIndex = -1;
    }

    public final void reset() {
        this.mode = 5;
        this.flags = 0;
        this.cursor = -1;
        this.lastIndex = -1;
        this.weight = 0;
        this.locked = false;
        // Nulls only the used slots, so the array keeps its current capacity.
        for (int i = 0, n = this.size; i < n; i++) {
            this.items[i] = null;
        }
        this.size = 0;
        this.modCount = 0;
        this.dirty = false;
        Arrays.fill(this.inverse, 0.0f);
    }

    public final void add(WeightNode node) {
        // Compares by reference, so two distinct but equal nodes are both stored.
        for (int i = 0, n = this.size; i < n; i++) {
            if (this.items[i] == node) {
                return;
            }
        }
        if (this.size >= this.items.length) {
            // Doubles the capacity when the array is full; for example, adding a 17th node grows
            // the array from 16 to 32 slots.
            this.items = Arrays.copyOf(this.items, this.items.length * 2);
        }
        this.items[this.size++] = node;
    }

    public final void remove(WeightNode node) {
        for (int i = 0, n = this.size; i < n; i++) {
            if (this.items[i] == node) {
                // Shifts every later node down by one, overwriting the removed node; when the node
                // is absent, nothing changes.
                while (i < n - 1) {
                    this.items[i] = this.items[i + 1];
                    i++;
                }
                this.size--;
                return;
            }
        }
    }

    public final void detachAll(WeightNode target) {
        for (int i = 0, n = this.size; i < n; i++) {
            // Each held node is detached from the target, and false is passed as detach's second
            // argument.
            this.items[i].detach(target, false);
        }
        this.size = 0;
    }

    @Override
    public final String toString() {
        // Renders only the cursor value.
        return "" + this.cursor;
    }
}
