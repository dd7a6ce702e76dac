/*
 * Holds fixed int constants, one for each card attribute name such as background color, corner
 * radius, elevation and content padding; the class only declares them and never reads or checks
 * their values.
 */
package moe.shizuku.redirectstorage;

public final class CardViewAttrs {
    public static final int cardBackgroundColor = 2130968739;

    public static final int cardCornerRadius = 2130968740;

    public static final int cardElevation = 2130968741;

    public static final int cardMaxElevation = 2130968743;

    public static final int cardPreventCornerOverlap = 2130968744;

    public static final int cardUseCompatPadding = 2130968745;

    public static final int cardViewStyle = 2130968746;

    public static final int contentPadding = 2130968906;

    public static final int contentPaddingBottom = 2130968907;

    public static final int contentPaddingLeft = 2130968909;

    public static final int contentPaddingRight = 2130968910;

    public static final int contentPaddingTop = 2130968912;
}
