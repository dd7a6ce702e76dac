/*
 * Base for list rows that have fixed buttons. The constructor looks up the summary, the three
 * standard buttons and an overflow view from the row layout, then wires two click handlers.
 * Subclasses supply bindItem and bindOverflow. Recycling calls updateState, which does nothing
 * unless overridden.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ActionViewHolder<T> extends BaseViewHolder<T> {
  public final View actionButton;
  public final View overflowButton;
  public final View primaryButton;
  public final TextView summaryView;
  public final View secondaryButton;

  public ActionViewHolder(View view) {
    super(view);
    ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
    TextView textView = (TextView) view.findViewById(android.R.id.title);
    this.summaryView = (TextView) view.findViewById(android.R.id.summary);
    this.primaryButton = view.findViewById(android.R.id.button1);
    this.secondaryButton = view.findViewById(android.R.id.button2);
    this.actionButton = view.findViewById(android.R.id.button3);
    this.overflowButton = view.findViewById(R.id.overflow);
    // The layout must contain button1 and button2, because findViewById returns null for a missing
    // view and these calls would then throw.
    this.primaryButton.setOnClickListener(new ActionClickListener3(14, this));
    this.secondaryButton.setOnClickListener(v -> bindItem());
  }

  /**
   * A full bind shows the row's state.
   */
  @Override
  public void onRecycle() {
    updateState();
  }

  public void updateState() {
  }

  public abstract void bindItem();

  public abstract void bindOverflow();
}
