package moe.shizuku.redirectstorage;

/**
 * The facts of an app's storage that a rule report carries: its name, size, file count, path and
 * a hash of its contents. A subclass fills them from what it knows.
 */
public class DetailInfo {

    public String name;
    public long size;
    public int count;
    public String path;
    public String hash;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public String getHash() {
        return hash;
    }
}
