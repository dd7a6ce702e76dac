/*
 * Shows and handles one row of an action list, where the row's Integer item is an action code from
 * 101 to 106. bindView picks an icon, title and summary resource for the code and decides whether
 * the row is enabled. onClick sends the same code to the matching ActionListener callback obtained
 * from getListener(). Both methods return at once on a null item, and a code outside the six is
 * left unbound and ignored on click, so a new action needs a branch in both methods.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ActionButtonHolder
extends BaseViewHolder2<Integer, ActionButtonHolder.ActionListener> {

    /**
     * One factory, shared by every holder of this class.
     */
    public static final ViewFactory viewFactory = new ViewFactory(1);

    public ActionButtonHolder(final View itemView) {
        super(itemView);
    } // ctor

    @Override
    public void onClick(final View v) {
        // Reading item once keeps the null check and the unboxing on the same value.
        final Integer cookie = item;
        if (null == cookie)
            return;

        final int id;
        id = cookie;
        if (105 == id)
            getListener().onConfirm();
        else if (101 == id)
            getListener().onDisable();
        else if (106 == id)
            getListener().onRetry();
        else if (102 == id)
            getListener().onOpenLink();
        else if (103 == id)
            getListener().onPassby();
        else if (104 == id)
            getListener().onBubble();
    } // onClick

    public interface ActionListener {
        void onConfirm();

        void onRetry();

        void onDisable();

        void onPassby();

        void onBubble();

        void onOpenLink();
    } // ActionListener

    @Override
    public ViewModelBase getActionItem() {
        return (ActionHelper) actionHelper;
    }

    @Override
    public void bindView() {
        final Integer type;
        final View itemView;
        final TextView summary, title;
        final ImageView icon;
        type = item;
        itemView = this.itemView;
        summary = subtitleView;
        title = titleView;
        icon = iconView;

        if (null == type)
            return;

        // Codes 105, 101, 103 and 104 take the enabled flag from the action helper's state, so
        // those rows follow it, while 106 and 102 are always enabled. The first three codes load
        // their icon through getContext().getDrawable, and the others use setImageResource.
        if (105 == type) {
            //noinspection ConstantConditions
            icon.setImageDrawable(getContext().getDrawable(2131230972));
            title.setText(2131820786);
            summary.setText(2131820785);
            itemView.setEnabled(((ActionHelper) actionHelper).getState().state.enabled);
        } else if (101 == type) {
            //noinspection ConstantConditions
            icon.setImageDrawable(getContext().getDrawable(2131231005));
            title.setText(2131820744);
            summary.setText(2131820743);
            itemView.setEnabled(((ActionHelper) actionHelper).getState().state.enabled);
        } else if (106 == type) {
            //noinspection ConstantConditions
            icon.setImageDrawable(getContext().getDrawable(2131230983));
            title.setText(2131820762);
            summary.setText(2131820761);
            itemView.setEnabled(true);
        } else if (102 == type) {
            icon.setImageResource(2131230968);
            title.setText(2131820783);
            summary.setText(2131820784);
            itemView.setEnabled(true);
        } else if (103 == type) {
            icon.setImageResource(2131231066);
            title.setText(2131820770);
            summary.setText(2131820771);
            itemView.setEnabled(((ActionHelper) actionHelper).getState().state.enabled);
        } else if (104 == type) {
            icon.setImageResource(2131230976);
            title.setText(2131821000);
            summary.setText(2131820999);
            itemView.setEnabled(((ActionHelper) actionHelper).getState().state.enabled);
        }
    } // bindView
} // ActionButtonHolder
