/*
 * Groups preallocated arrays (three floats, 360 floats, twenty ints) and a sparse int-to-float
 * map, all created once in the constructor and exposed as public final fields.
 */
package moe.shizuku.redirectstorage;

import android.util.SparseArray;

public final class ArcMeasureCache {
    public final float[] hsv;
    public final float[] cosTable;
    public final int[] tmpIndices;
    public final SparseArray<Float> floatCache;

    public ArcMeasureCache() {
        this.hsv = new float[3];
        this.cosTable = new float[360];
        this.tmpIndices = new int[20];
        this.floatCache = new SparseArray<>();
    }
}
