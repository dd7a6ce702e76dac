/*
 * Holds three fixed integer ids, named as fragment view tags, set once in the static initializer
 * when the class loads.
 */
package moe.shizuku.redirectstorage;

public final class FragmentViewTags {
    public static final int fragment_container_view_tag;
    public static final int special_effects_controller_view_tag;
    public static final int visible_removing_fragment_view_tag;

    static {
        fragment_container_view_tag = 2131296555;
        special_effects_controller_view_tag = 2131296835;
        visible_removing_fragment_view_tag = 2131296940;
    }
}
