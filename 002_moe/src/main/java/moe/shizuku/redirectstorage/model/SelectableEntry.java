package moe.shizuku.redirectstorage.model;

/**
 * An entry of a list the user picks from; selected flips with each tap.
 */
public class SelectableEntry {
    public final Object value;
    public boolean selected;

    public SelectableEntry(Object value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }
}
