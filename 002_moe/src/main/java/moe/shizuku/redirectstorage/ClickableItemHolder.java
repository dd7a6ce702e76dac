package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

/**
 * A one-line row whose tap goes to the list's listener.
 */
public class ClickableItemHolder extends BaseViewHolder4<CharSequence, ClickableItemHolder.Listener> {

    public static final BaseViewHolder.Factory CREATOR = (inflater, parent) ->
            new ClickableItemHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));

    public interface Listener {
        void onItemClick();
    }

    public ClickableItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new DispatchingClickListener(3, this));
    }

    @Override
    public void bind() {
        ((TextView) itemView.findViewById(android.R.id.text1)).setText(data);
    }
}
