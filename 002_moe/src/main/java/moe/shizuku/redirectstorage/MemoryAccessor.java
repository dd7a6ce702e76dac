/*
 * Declares two abstract object operations keyed by a long, and exposes two shared static instances
 * of other types.
 */
package moe.shizuku.redirectstorage;

public abstract class MemoryAccessor {
    
    public static final ListMergeHelper UNSAFE_ACCESSOR = new ListMergeHelper();

    public static final UnsafeAccessorImpl SAFE_ACCESSOR = new UnsafeAccessorImpl();

    public abstract void putObject(long address, Object source, Object dest);

    public abstract void getObject(long address, Object dest);

}
