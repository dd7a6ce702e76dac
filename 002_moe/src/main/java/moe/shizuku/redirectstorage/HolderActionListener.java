package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * Click listener of a button inside a list row; kind 2: the close button of the notice card,
 * which asks the list's listener to dismiss the notice.
 */
public final class HolderActionListener implements View.OnClickListener {
    public final int kind;
    public final BaseViewHolder4 holder;

    public HolderActionListener(int kind, BaseViewHolder4 holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        NoticeViewHolder.DismissListener listener = ((NoticeViewHolder) holder).getListener();
        if (listener != null) {
            listener.dismiss();
        }
    }
}
