/*
 * Row holder for a fixed action entry in a list. The constructor fills the icon and title once and
 * hides the badge, so binding never changes them. A click on the row reaches the owning
 * MountDirsAdapter's listener as an add request.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ActionViewHolder4 extends BaseViewHolder4<Object, MountDirsAdapter.ItemActionListener> implements View.OnClickListener {

  public static final int VIEW_TYPE_ACTION = 0;

  public final ImageView icon;
  public final TextView title;
  public final View badge;

  public ActionViewHolder4(View itemView) {
    super(itemView);
    icon = itemView.findViewById(android.R.id.icon);
    title = itemView.findViewById(android.R.id.title);
    badge = itemView.findViewById(R.id.badge);
    itemView.setOnClickListener(this);

    icon.setImageResource(2131230903);
    title.setText(2131820714);
    badge.setVisibility(View.GONE);
  }

  public BaseList getItem() {
    return (MountDirsAdapter) adapter;
  }

  @Override
  public void onClick(View v) {
    // The cast assumes the holder is attached to a MountDirsAdapter, and it throws otherwise.
    MountDirsAdapter item = (MountDirsAdapter) this.adapter;
    var listener = (MountDirsAdapter.ItemActionListener) item.listener;

    // With no listener set, the click is silently ignored.
    if (listener != null) {
      listener.onAddRequest();
    }
  }
}
