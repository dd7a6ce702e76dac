/*
 * Holds one resource id constant, assigned in a static initializer.
 */
package moe.shizuku.redirectstorage;

public final class ViewTreeIds {
    public static final int view_tree_view_model_store_owner;

    static {
        view_tree_view_model_store_owner = 2131296938;
    }
}
