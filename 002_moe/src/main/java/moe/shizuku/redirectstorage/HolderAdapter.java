/*
 * View holder for a button row; the button's clicks go to ClickHandler2 with action 9 and this
 * holder.
 */
package moe.shizuku.redirectstorage;

public final class HolderAdapter extends BaseViewHolder4<Object, HolderAdapter.OnItemActionListener> {

    public interface OnItemActionListener {

        void onRefresh();
    }

    public HolderAdapter(ButtonRow view) {
        super(view.layout);
        view.button.setOnClickListener(new ClickHandler2(9, this));
    }

    public static final ViewType VIEW_TYPE = new ViewType(11);
}
