/*
 * Holds a row's title, four MaterialButtons and six TextView labels in final fields that the
 * constructor sets once. It looks nothing up and checks nothing, so a null argument is stored as
 * null.
 */
package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ItemBinding {
  public final TextView titleView;
  public final MaterialButton actionButton1;
  public final MaterialButton actionButton2;
  public final MaterialButton actionButton3;
  public final MaterialButton actionButton4;
  public final TextView label1;
  public final TextView label2;
  public final TextView label3;
  public final TextView label4;
  public final TextView label5;
  public final TextView label6;

  /**
   * Arguments map to fields by position, so two buttons or two labels swapped at the call site
   * still compile but bind the wrong views.
   */
  public ItemBinding(
      LinearLayout root,
      TextView titleView,
      MaterialButton actionButton1,
      MaterialButton actionButton2,
      MaterialButton actionButton3,
      MaterialButton actionButton4,
      TextView label1,
      TextView label2,
      TextView label3,
      TextView label4,
      TextView label5,
      TextView label6) {
    this.titleView = titleView;
    this.actionButton1 = actionButton1;
    this.actionButton2 = actionButton2;
    this.actionButton3 = actionButton3;
    this.actionButton4 = actionButton4;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
  }
}
