/*
 * Gives fixed int ids to theme attribute names so other code can refer to them by name. Each value
 * is a compile-time constant that Java inlines at every use, so a changed value only takes effect
 * in callers after they are recompiled.
 */
package moe.shizuku.redirectstorage;

public final class AttrResources {
    /**
     * The four status colors do not form a consecutive run; each has its own value.
     */
    public static final int colorAlert = 2130968821;
    public static final int colorInactive = 2130968833;
    public static final int colorSafe = 2130968867;
    public static final int colorWarning = 2130968888;
    /**
     * The navigation bar divider and raised-state entries stand alone, away from the palette runs.
     */
    public static final int navigationBarDividerColor = 2130969483;
    public static final int state_raised = 2130969751;
    /**
     * The app bar and toolbar entries are not next to each other numerically; order in this file
     * does not follow value order.
     */
    public static final int appBarStyle = 2130968636;
    public static final int toolbarColor = 2130969949;
    /**
     * The card background entry stands alone.
     */
    public static final int cardBackground = 2130968738;
    /**
     * The three outline button entries form a consecutive run of values, but in the order
     * background, foreground, style, not the listed order.
     */
    public static final int outlineButtonStyle = 2130969508;
    public static final int outlineButtonBackground = 2130969506;
    public static final int outlineButtonForeground = 2130969507;
    /**
     * The notification color and button margin entries stand alone.
     */
    public static final int notificationColor = 2130969494;
    public static final int materialButtonHorizontalMarginAmend = 2130969374;
    /**
     * The six palette series (error, neutral, neutral variant, primary, secondary, tertiary) each
     * have 13 tones: 0, 10, 100, 20, 30, 40, 50, 60, 70, 80, 90, 95, 99. Within a series, values
     * rise by one in that string-sorted order, not in numeric tone order. For example,
     * paletteNeutral0 is 2130969532, paletteNeutral10 is 2130969533, paletteNeutral100 is
     * 2130969534 and paletteNeutral20 is 2130969535.
     */
    public static final int paletteNeutral0 = 2130969532;
    public static final int paletteNeutral10 = 2130969533;
    public static final int paletteNeutral100 = 2130969534;
    public static final int paletteNeutral20 = 2130969535;
    public static final int paletteNeutral30 = 2130969536;
    public static final int paletteNeutral40 = 2130969537;
    public static final int paletteNeutral50 = 2130969538;
    public static final int paletteNeutral60 = 2130969539;
    public static final int paletteNeutral70 = 2130969540;
    public static final int paletteNeutral80 = 2130969541;
    public static final int paletteNeutral90 = 2130969542;
    public static final int paletteNeutral95 = 2130969543;
    public static final int paletteNeutral99 = 2130969544;
    /**
     * Continues straight on from the neutral run: paletteNeutral99 is 2130969544 and
     * paletteNeutralVariant0 is 2130969545.
     */
    public static final int paletteNeutralVariant0 = 2130969545;
    public static final int paletteNeutralVariant10 = 2130969546;
    public static final int paletteNeutralVariant100 = 2130969547;
    public static final int paletteNeutralVariant20 = 2130969548;
    public static final int paletteNeutralVariant30 = 2130969549;
    public static final int paletteNeutralVariant40 = 2130969550;
    public static final int paletteNeutralVariant50 = 2130969551;
    public static final int paletteNeutralVariant60 = 2130969552;
    public static final int paletteNeutralVariant70 = 2130969553;
    public static final int paletteNeutralVariant80 = 2130969554;
    public static final int paletteNeutralVariant90 = 2130969555;
    public static final int paletteNeutralVariant95 = 2130969556;
    public static final int paletteNeutralVariant99 = 2130969557;
    /**
     * The primary run begins one past paletteNeutralVariant99, at 2130969558.
     */
    public static final int palettePrimary0 = 2130969558;
    public static final int palettePrimary10 = 2130969559;
    public static final int palettePrimary100 = 2130969560;
    public static final int palettePrimary20 = 2130969561;
    public static final int palettePrimary30 = 2130969562;
    public static final int palettePrimary40 = 2130969563;
    public static final int palettePrimary50 = 2130969564;
    public static final int palettePrimary60 = 2130969565;
    public static final int palettePrimary70 = 2130969566;
    public static final int palettePrimary80 = 2130969567;
    public static final int palettePrimary90 = 2130969568;
    public static final int palettePrimary95 = 2130969569;
    public static final int palettePrimary99 = 2130969570;
    /**
     * The secondary run begins one past palettePrimary99, at 2130969571.
     */
    public static final int paletteSecondary0 = 2130969571;
    public static final int paletteSecondary10 = 2130969572;
    public static final int paletteSecondary100 = 2130969573;
    public static final int paletteSecondary20 = 2130969574;
    public static final int paletteSecondary30 = 2130969575;
    public static final int paletteSecondary40 = 2130969576;
    public static final int paletteSecondary50 = 2130969577;
    public static final int paletteSecondary60 = 2130969578;
    public static final int paletteSecondary70 = 2130969579;
    public static final int paletteSecondary80 = 2130969580;
    public static final int paletteSecondary90 = 2130969581;
    public static final int paletteSecondary95 = 2130969582;
    public static final int paletteSecondary99 = 2130969583;
    /**
     * The tertiary run begins one past paletteSecondary99, at 2130969584, and ends at 2130969596.
     */
    public static final int paletteTertiary0 = 2130969584;
    public static final int paletteTertiary10 = 2130969585;
    public static final int paletteTertiary100 = 2130969586;
    public static final int paletteTertiary20 = 2130969587;
    public static final int paletteTertiary30 = 2130969588;
    public static final int paletteTertiary40 = 2130969589;
    public static final int paletteTertiary50 = 2130969590;
    public static final int paletteTertiary60 = 2130969591;
    public static final int paletteTertiary70 = 2130969592;
    public static final int paletteTertiary80 = 2130969593;
    public static final int paletteTertiary90 = 2130969594;
    public static final int paletteTertiary95 = 2130969595;
    public static final int paletteTertiary99 = 2130969596;
    /**
     * Although listed last, the error run has the lowest palette values: it starts at 2130969519,
     * and paletteError99 (2130969531) is directly followed by paletteNeutral0 (2130969532). So the
     * 78 palette entries fill 2130969519 through 2130969596 with no gaps.
     */
    public static final int paletteError0 = 2130969519;
    public static final int paletteError10 = 2130969520;
    public static final int paletteError100 = 2130969521;
    public static final int paletteError20 = 2130969522;
    public static final int paletteError30 = 2130969523;
    public static final int paletteError40 = 2130969524;
    public static final int paletteError50 = 2130969525;
    public static final int paletteError60 = 2130969526;
    public static final int paletteError70 = 2130969527;
    public static final int paletteError80 = 2130969528;
    public static final int paletteError90 = 2130969529;
    public static final int paletteError95 = 2130969530;
    public static final int paletteError99 = 2130969531;
}
