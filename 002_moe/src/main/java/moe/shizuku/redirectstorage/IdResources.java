/*
 * Fixed int constants, one per view id name, inlined by the compiler wherever they are used.
 */
package moe.shizuku.redirectstorage;

public final class IdResources {
    public static final int contentPanel = 2131296466;
    public static final int resolver_list = 2131296756;
    public static final int drag = 2131296504;
    public static final int target_badge = 2131296882;
}
