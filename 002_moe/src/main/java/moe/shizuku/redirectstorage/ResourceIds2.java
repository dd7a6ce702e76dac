/*
 * Holds one fixed integer id constant, view_tree_saved_state_registry_owner.
 */
package moe.shizuku.redirectstorage;

public final class ResourceIds2 {
   public static final int view_tree_saved_state_registry_owner = 2131296937;
}
