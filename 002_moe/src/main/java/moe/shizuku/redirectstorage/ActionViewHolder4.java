package moe.shizuku.redirectstorage;

import android.view.View;

public final class ActionViewHolder4 extends BaseViewHolder3<Object> {

  public static final int VIEW_TYPE_ACTION = 0;

  public ActionViewHolder4(View itemView) {
    super(itemView);

    icon.setImageResource(2131230903);
    title.setText(2131820714);
    badge.setVisibility(View.GONE);
  }

  @Override
  public ViewModelBase getItem() {
    // The bound item must be a MountDirsAdapter, or this cast throws.
    return (MountDirsAdapter) item;
  }

  @Override
  public void onClick(View v) {
    MountDirsAdapter item = (MountDirsAdapter) this.item;
    var listener = item.itemListener;

    // With no listener set, the click is ignored.
    if (listener != null) {
      listener.onItemClick();
    }
  }
}
