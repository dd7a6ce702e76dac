/*
 * Notice card holder whose text and icon are fixed at construction: a warning icon, the stats
 * notice title and summary, and a read-more button label.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.view.View;

import moe.shizuku.redirectstorage.model.AppDetails;

public final class NoticeViewHolder extends BaseViewHolder4<AppDetails, NoticeViewHolder.DismissListener> {

    public static final ViewHolderFactory2 viewType = new ViewHolderFactory2(2);

    public interface DismissListener {
        void dismiss();
    }

    public NoticeViewHolder(NoticeViewBinding binding) {
        super(binding.root);
        View view = binding.root;

        Drawable icon = getContext().getDrawable(R.drawable.ic_notice_warnings);
        binding.icon.setImageDrawable(icon);
        binding.title.setText(R.string.stats_notice_title);
        binding.message.setText(R.string.stats_notice_summary);
        binding.button.setText(R.string.action_read_more);

        // The close button is looked up by android.R.id.closeButton on the root and gets a
        // HolderActionListener built with 2 and this holder.
        view.findViewById(android.R.id.closeButton).setOnClickListener(new HolderActionListener(2, this));
    }
}
