package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHolderFactory
  extends FunctionBase
  implements Function2 {

  /**
   * One shared instance is enough because it holds no state.
   */
  public static final ViewHolderFactory INSTANCE = new ViewHolderFactory();

  public ViewHolderFactory() {
    super(2);
  }

  @Override
  public final Object createViewHolder(Object param1, Object param2) {
    ActionViewHolder4 vh4;
    LayoutInflater layoutInflater = (LayoutInflater) param1;
    ViewGroup viewGroup = (ViewGroup) param2;

    // Not attached here, because the list attaches the returned view itself.
    View itemView = layoutInflater
      .inflate(2131492975, viewGroup, false);

    vh4 = new ActionViewHolder4(itemView);

    return vh4;
  }
}
