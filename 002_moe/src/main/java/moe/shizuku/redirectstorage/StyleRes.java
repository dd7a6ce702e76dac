/*
 * Integer style resource ids, named for Material3 Rikka light and dark themes, their base variants
 * per platform level, dynamic color themes and overlays, and Material widget styles. The values
 * are fixed ids to pass wherever a style resource is expected.
 */
package moe.shizuku.redirectstorage;

public final class StyleRes {
  public static final int Animation_Material_Dialog = 2131886088;

  public static final int Base_Material3_Dark_Rikka = 2131886125;

  public static final int Base_Material3_Light_Rikka = 2131886126;

  /**
   * Base variants come per platform level, V21 through V30, each with one dark and one light id.
   */
  public static final int Base_V21_Material3_Dark_Rikka = 2131886266;

  public static final int Base_V21_Material3_Light_Rikka = 2131886267;

  public static final int Base_V23_Material3_Dark_Rikka = 2131886282;

  public static final int Base_V23_Material3_Light_Rikka = 2131886283;

  public static final int Base_V27_Material3_Dark_Rikka = 2131886294;

  public static final int Base_V27_Material3_Light_Rikka = 2131886295;

  public static final int Base_V28_Material3_Dark_Rikka = 2131886297;

  public static final int Base_V28_Material3_Light_Rikka = 2131886298;

  public static final int Base_V29_Material3_Dark_Rikka = 2131886302;

  public static final int Base_V29_Material3_Light_Rikka = 2131886303;

  public static final int Base_V30_Material3_Dark_Rikka = 2131886305;

  public static final int Base_V30_Material3_Light_Rikka = 2131886306;

  public static final int Theme_Material3_Dark_Rikka = 2131886751;

  /**
   * Dynamic color themes and overlays each come as a dark and light pair.
   */
  public static final int Theme_Material3_DynamicColors_Dark_Rikka = 2131886762;

  public static final int Theme_Material3_DynamicColors_Light_Rikka = 2131886765;

  public static final int Theme_Material3_Light_Rikka = 2131886774;

  /**
   * The only id assigned in the static block instead of its declaration, so it is not a
   * compile-time constant and callers read the field at run time rather than having its value
   * inlined.
   */
  public static final int ThemeOverlay;

  public static final int ThemeOverlay_Material3_DynamicColors_Dark_Rikka = 2131886877;

  public static final int ThemeOverlay_Material3_DynamicColors_Light_Rikka = 2131886880;

  public static final int Widget_Material3_Dark_Switch_Rikka = 2131887130;

  public static final int Widget_Material3_Light_Switch_Rikka = 2131887153;

  /**
   * Widget styles for action bars, outline buttons and extended floating action buttons.
   */
  public static final int Widget_Material_ActionBar_Solid = 2131887063;

  public static final int Widget_Material_ActionBar_Surface = 2131887064;

  public static final int Widget_Material_Button_Outline = 2131887065;

  public static final int Widget_Material_Button_Outline_Light = 2131887066;

  public static final int Widget_Material_ExtendedFloatingActionButton = 2131887067;

  public static final int Widget_Material_ExtendedFloatingActionButton_Icon = 2131887068;

  static {
    ThemeOverlay = 2131886824;
  }
}
