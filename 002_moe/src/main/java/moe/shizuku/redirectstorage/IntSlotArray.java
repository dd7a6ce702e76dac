/*
 * Stores up to ten ints by slot and marks the set slots in a bitmask; out-of-range slots are
 * ignored.
 */
package moe.shizuku.redirectstorage;

public final class IntSlotArray {
    public int _step;
    public final int[] values = new int[10];

    public final void setValue(int slotRange, int value) {
        if (slotRange >= 0 && slotRange < this.values.length) {
            this._step |= 1 << slotRange;
            this.values[slotRange] = value;
        }
    }

    public final int getValue() {
        // Returns slot 7 if it was set, otherwise 65535.
        return (this._step & 0x80) != 0 ? this.values[7] : 65535;
    }

}
