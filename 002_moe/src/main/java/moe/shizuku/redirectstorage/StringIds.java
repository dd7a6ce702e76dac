/*
 * Three int values. The two my_purchase ones are assigned in the static block, so unlike the first
 * they are not inlined into callers.
 */
package moe.shizuku.redirectstorage;

public final class StringIds {
    public static final int mtrl_badge_content_description = 2131755019;
    public static final int my_purchase_expire_in;
    public static final int my_purchase_expired;

    static {
        my_purchase_expire_in = 2131755020;
        my_purchase_expired = 2131755021;
    }
}
