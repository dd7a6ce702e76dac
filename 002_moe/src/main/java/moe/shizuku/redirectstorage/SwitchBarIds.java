/*
 * Holds four fixed view id constants, assigned once in the static initializer, for code that looks
 * up those views.
 */
package moe.shizuku.redirectstorage;

public final class SwitchBarIds
{
    public static final int frame;
    public static final int m3_main_switch_bar;
    public static final int switch_text;
    public static final int switch_widget;

    static {
        frame = 2131296556;
        m3_main_switch_bar = 2131296617;
        switch_text = 2131296861;
        switch_widget = 2131296862;
    }
}
