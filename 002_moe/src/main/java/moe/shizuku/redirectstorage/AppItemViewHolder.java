/*
 * Binds one list row that shows a MountDirsConfig: a switch reflecting one flag bit, a fixed
 * title, and a summary listing the configured custom directories. Clicks on the row content go to
 * the Listener's onSelected, while the toggle gets its own DispatchClickListener. The constructor
 * hides the icon and extra views and gives the root, content and toggle rounded ripple backgrounds
 * whose radius is 28 density-independent units converted to pixels.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class AppItemViewHolder extends BaseViewHolder4 implements View.OnClickListener {
    public final ItemBinding2 binding;
    public static final ViewHolderFactory DEFAULT = new ViewHolderFactory(0);

    public AppItemViewHolder(ItemBinding2 itemBinding) {
        super(itemBinding.root);
        binding = itemBinding;
        binding.content.setOnClickListener(this);
        binding.toggle.setOnClickListener(new DispatchClickListener(0, this));
        binding.icon.setVisibility(View.GONE);
        binding.extra.setVisibility(View.GONE);
        // Converts 28dp to pixels using the screen density; at density 3.0 this gives a radius of
        // 84 pixels.
        float radius = 28 * ((float) getContext().getResources().getDisplayMetrics().density);
        int color = getContext().getColor(2131099696);
        itemBinding.root.setBackground(RippleUtils.createRipple(getContext(), color, radius, false, 0.0F, true, 12));
        itemBinding.content.setBackground(RippleUtils.createRipple(getContext(),
                ThemeUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()),
                radius, false, 0.0F, false, 28));
        itemBinding.toggle.setBackground(RippleUtils.createRipple(getContext(),
                ThemeUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()),
                radius, false, 0.0F, false, 28));
    }

    @Override
    public void onBind(List payloads) {
        // A partial rebind refreshes only the switch, which is checked when the flag bit with
        // value 2 is set; for example flags 3 gives checked, flags 1 gives unchecked.
        binding.switchWidget.setChecked((((MountDirsConfig) data).flags & 2) > 0);
    }

    @Override
    public void bind() {
        binding.switchWidget.setChecked((((MountDirsConfig) data).flags & 2) > 0);
        Context context = itemView.getContext();
        binding.title.setText(2131820789);
        Collection<String> entry = ((MountDirsConfig) data).customDirs;
        TextView binding = this.binding.summary;
        if (entry != null && !entry.isEmpty()) {
            // Copies the directories into a new list before sorting, so the config's own
            // customDirs is not reordered; a single entry skips the sort.
            entry = (Collection<String>) (new ArrayList<>(((MountDirsConfig) data).customDirs));
            if (((List) entry).size() > 1) {
                Collections.sort((List) entry);
            }
            binding.setText(AppUtils.formatDirs(context, entry));
        } else {
            // A null or empty customDirs shows a fixed placeholder string instead of a directory
            // list.
            binding.setText(2131821121);
        }
    }

    /**
     * The callback must be a Listener, or the cast throws.
     */
    @Override
    public void onClick(View view) {
        ((Listener) getListener()).onSelected();
    }

    /**
     * Implemented by whatever getListener returns; onSelected serves clicks on the row content.
     */
    public interface Listener {
        void onToggle(boolean checked);
        void onSelected();
    }
}
