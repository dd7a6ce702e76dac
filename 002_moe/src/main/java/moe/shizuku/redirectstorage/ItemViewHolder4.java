/*
 * Binds one Rule to a list row: the constructor wires click and context-menu listeners and rounded
 * ripple backgrounds, bindContent fills the title, source-to-target summary, switch and
 * indicators, and bindPayloads redoes only the state and details. Taps and menu choices go to the
 * holder's listener, cast to ItemActionListener.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import moe.shizuku.redirectstorage.model.Rule;

public class ItemViewHolder4 extends BaseViewHolder4
        implements View.OnCreateContextMenuListener, View.OnClickListener {

    public static final ViewHolderFactory spacing = new ViewHolderFactory(8);

    public final ItemBinding2 binding;

    public ItemViewHolder4(ItemBinding2 binding) {
        super(binding.root);

        this.binding = binding;
        binding.content.setOnClickListener(this);
        binding.content.setOnCreateContextMenuListener(this);

        binding.switchWidget.setOnClickListener(new DispatchClickListener(4, this));

        // Radii are 28 scaled by screen density, so at density 2.0 each background gets a 56 pixel
        // radius.
        float density = getContext().getResources().getDisplayMetrics().density;

        int rippleColor = ViewUtils.resolveColor(2130968857, getContext().getTheme());
        float foregroundRadius = 28 * getContext().getResources().getDisplayMetrics().density;

        binding.root.setBackground(RippleUtils.createBackground(getContext(), getContext().getColor(2131099696), 28 * density, false, 0f, true, 12));
        binding.content.setBackground(RippleUtils.createBackground(getContext(), rippleColor, foregroundRadius, false, 0, false, 28));
        binding.switchWidget.setBackground(RippleUtils.createBackground(getContext(), rippleColor, foregroundRadius, false, 0, false, 28));
    }

    @Override
    public final void onClick(View v) {
        // The listener from getListener must implement ItemActionListener, or this cast throws
        // ClassCastException.
        ItemActionListener listener = (ItemActionListener) getListener();
        listener.onItemClick((Rule) data);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        Context context = v.getContext();
        MenuInflater inflater = new MenuInflater(context);
        // The menu header reuses the same HTML title that is shown on the row.
        inflater.inflate(2131623943, menu);
        menu.setHeaderTitle(buildTitle().toString());

        MenuItem clone = menu.findItem(2131296323);
        clone.setOnMenuItemClickListener(item -> {
            ItemActionListener listener = (ItemActionListener) getListener();
            listener.onItemAction((Rule) data);
            return true;
        });
        // The clone entry shows only for sticky rules, and choosing it reports an item action to
        // the listener.
        clone.setVisible(((Rule) data).sticky);
    }

    @Override
    public void bindPayloads(List payloads) {
        // Payload contents are ignored; a partial rebind refreshes the switch, indicators and
        // details but leaves the title and summary as they were.
        updateState();
        updateDetails();
    }

    public final CharSequence buildTitle() {
        // The rule's title is placed into a string resource and the result is parsed as HTML, so
        // markup in that resource renders styled.
        return HtmlUtils.fromHtml(getContext().getString(2131820749,
                ((Rule) data).getTitle()));
    }

    public final void updateState() {
        // An item is shown as inactive when it is hidden and not sticky
        boolean inactive = ((Rule) data).hidden && !((Rule) data).sticky;
        binding.switchWidget.setChecked(((Rule) data).enabled);
        // Exactly one of the two indicators is visible at a time.
        binding.activeIndicator.setVisibility(!inactive ? View.VISIBLE : View.GONE);
        binding.inactiveIndicator.setVisibility(inactive ? View.VISIBLE : View.GONE);
    }

    /**
     * Details are built as HTML, with each present part followed by a <br>. Masking a color with
     * 0xffffff drops its alpha byte so only RGB goes into the string; for example, 0xFF336699
     * becomes 0x336699.
     */
    public final void updateDetails() {
        Context context = itemView.getContext();
        StringBuilder details = new StringBuilder();

        Resources.Theme theme = context.getTheme();

        String description = ((Rule) data).getDescription();
        if (description != null) {
            int descriptionColor = ViewUtils.resolveColor(2130968888, theme);
            details.append(context.getString(2131821039,
                    descriptionColor & 0xffffff, description));
            details.append("<br>");
        }

        // This warning covers hidden sticky rules, the case that updateState still shows as
        // active.
        if (((Rule) data).hidden && ((Rule) data).sticky) {
            int warningColor = ViewUtils.resolveColor(2130968867, theme);
            details.append(context.getString(2131821377,
                    ColorHelper.adjustColor(context, warningColor) & 0xffffff));
            details.append("<br>");
        }

        if (((Rule) data).label != null) {
            int labelColor = ViewUtils.resolveColor(2130968821, theme);
            details.append(context.getString(2131821038,
                    labelColor & 0xffffff, context.getString(2131820730), ((Rule) data).label));
            details.append("<br>");
        }

        // With no description, warning or label the builder stays empty, and the details view is
        // hidden rather than shown blank.
        if (!TextUtils.isEmpty(details)) {
            binding.details.setVisibility(View.VISIBLE);
            binding.details.setText(HtmlUtils.fromHtmlWithFlags(details.toString(),
                    768, null, null));
        } else {
            binding.details.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContent() {
        // A full bind does everything bindPayloads does, plus the title and summary.
        updateState();

        Context context = itemView.getContext();

        binding.title.setText(buildTitle());

        binding.summary.setText(HtmlUtils.fromHtml(
                context.getString(2131820748, ((Rule) data).getSource(), ((Rule) data).getTarget())));

        updateDetails();
    }

    /**
     * Callbacks the host supplies; within this class onItemClick fires on a content tap and
     * onItemAction fires from the menu's clone entry.
     */
    public interface ItemActionListener {
        void onItemAction(Rule item);
        void onItemSwitch(Rule item);
        void onItemClick(Rule item);
    }
}
