/*
 * Shows one mount-directory preset row in a list. The constructor wires clicks and sets ripple
 * backgrounds once. bind fills the checkbox, title and summary from the bound item, while
 * bindPartial only re-syncs the checkbox. A click on the container passes the item's template to
 * the listener.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class MountDirsViewHolder extends BaseViewHolder4 implements View.OnClickListener {

    public static final ViewType EMPTY = new ViewType(0);
    public final ItemBinding2 binding;

    public MountDirsViewHolder(ItemBinding2 binding) {
        super(binding.root);
        this.binding = binding;

        binding.container.setOnClickListener(this);
        binding.actionView.setOnClickListener(new ClickHandler2(3, this));
        // Badge and warning start hidden, and neither bind method shows them.
        binding.badge.setVisibility(View.GONE);
        binding.warning.setVisibility(View.GONE);

        // Density turns 28 dp into pixels: at density 2.0 the ripple radius is 56.
        var density = getContext().getResources().getDisplayMetrics().density;
        //noinspection DataFlowIssue
        binding.root.setBackground(RippleUtils.createRipple(getContext(), getContext().getColor(R.color.card_ripple), 28 * density, false, 0, true, 12));
        // The container and the action view use the same highlight ripple, taken from the current
        // theme attribute.
        binding.container.setBackground(RippleUtils.createRipple(getContext(), ViewUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()), 28 * getContext().getResources().getDisplayMetrics().density, false, 0, false, 28));
        binding.actionView.setBackground(RippleUtils.createRipple(getContext(), ViewUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()), 28 * getContext().getResources().getDisplayMetrics().density, false, 0, false, 28));
    }

    /**
     * Needs the listener to be an ItemListener and the bound data to be a MountDirsAdapter.Item,
     * because both are cast without checks.
     */
    @Override
    public final void onClick(View v) {
        ((ItemListener) getListener()).onItemClick(((MountDirsAdapter.Item) data).template);
    }

    /**
     * Payload contents are ignored, so any partial update only refreshes the checked state.
     */
    @Override
    public final void bindPartial(List payloads) {
        binding.checkBox.setChecked(((MountDirsAdapter.Item) data).enabled);
    }

    @Override
    public final void bind() {
        var b = this.binding;
        b.checkBox.setChecked(((MountDirsAdapter.Item) data).enabled);

        Context context = itemView.getContext();
        // The preset's display name is put into the title string, which is then read as HTML.
        b.title.setText(HtmlUtils.fromHtml(context.getString(R.string.preset_title, MountDirsAdapter.getDisplayName(((MountDirsAdapter.Item) data).template, context))));
        // The summary is built from the template's directory entries.
        CharSequence summary = AppUtils.formatDirs(context, ((MountDirsAdapter.Item) data).template.entries);
        b.summary.setText(summary);
    }

    public interface ItemListener {
        void onItemCheckChanged(MountDirsTemplate mountDirsTemplate, boolean checked);
        void onItemClick(MountDirsTemplate mountDirsTemplate);
    }
}
