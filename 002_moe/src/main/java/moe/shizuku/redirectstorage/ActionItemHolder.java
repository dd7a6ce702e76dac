package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * A row whose tap goes to the list's listener.
 */
public class ActionItemHolder extends BaseViewHolder4<Object, ActionItemHolder.Listener> {

    public interface Listener {
        void onActionClick();
    }

    public ActionItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new DispatchClickListener(2, this));
    }
}
