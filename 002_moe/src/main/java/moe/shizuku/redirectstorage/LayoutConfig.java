/*
 * Mutable holder of public layout settings with no behavior. Numbers start at zero, booleans
 * false, and items as an empty list.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;

public final class LayoutConfig {
    public int stepCount;
    public int size;
    public int code;
    public float ratio;
    public boolean passThrough;
    public float scale;
    public boolean enabled;
    public int priority;
    public int index;
    public int limit;
    public int offset;
    public final ArrayList items = new ArrayList();
    public int start;
    public int count;
}
