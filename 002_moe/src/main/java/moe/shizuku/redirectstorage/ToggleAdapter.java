package moe.shizuku.redirectstorage;

/**
 * A list headed by a toggle row (ToggleViewHolder) that shows checked.
 */
public class ToggleAdapter extends BaseList {
    public boolean checked;
}
