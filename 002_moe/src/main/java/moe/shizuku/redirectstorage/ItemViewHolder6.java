/*
 * Binds one redirect rule to a list row. The constructor sets ripple backgrounds and listeners
 * once; each bind then refreshes the toggle, detail and lock views and the warning text, and
 * onRecycle also rebuilds the title and subtitle from the rule's packages, paths and description.
 * A tap on the row asks the listener to edit the rule, and a long press opens a context menu whose
 * looked-up item is shown only for built-in or recursive rules.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.color.MaterialColors;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

public class ItemViewHolder6 extends BaseViewHolder4 implements View.OnClickListener, View.OnCreateContextMenuListener {

    public final static ViewHolderFactory3 EMPTY_SELECTION = new ViewHolderFactory3(0);

    public interface ItemActionListener {
        void onEdit(RedirectRule item);
        void onDelete(RedirectRule item);
        void onShare(RedirectRule item);
    }

    public final ItemBinding2 binding;

    public ItemViewHolder6(ItemBinding2 binding) {
        super(binding.root);
        this.binding = binding;
        View root = binding.root;

        View toggleContainer = binding.container;
        toggleContainer.setOnClickListener(this);
        toggleContainer.setOnCreateContextMenuListener(this);

        // The toggle gets its own ActionClickListener3 built with kind 0, so tapping it does not
        // go through onClick's edit path.
        View.OnClickListener actionListener = new ActionClickListener3(0, this);

        binding.toggle.setOnClickListener(actionListener);

        // Both radii come to 28 dp in pixels: pixels is computed on the next line and the row's
        // call multiplies density by 28 inline, e.g. 56 px each at density 2.0.
        float density = getContext().getResources().getDisplayMetrics().density;
        float pixels = getContext().getResources().getDisplayMetrics().density * (float) 28;
        int color = getContext().getColor(2131099696);
        root.setBackground(RippleUtils.createRipple(
                getContext(),
                color,
                density * (float) 28,
                false,
                0.0f,
                true,
                12)
        );
        toggleContainer.setBackground(RippleUtils.createRipple(
                getContext(),
                ThemeUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()),
                pixels,
                false,
                0.0f,
                false,
                28));
        binding.toggle.setBackground(RippleUtils.createRipple(
                getContext(),
                ThemeUtils.resolveColor(R.attr.colorControlHighlight, getContext().getTheme()),
                pixels,
                false,
                0.0f,
                false,
                28));
    }

    @Override
    public void onClick(View view) {
        ((ItemActionListener) getListener())
            .onEdit((RedirectRule) data);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        var context = view.getContext();
        int menuRes = 2131623943;
        new MenuInflater(context).inflate(menuRes, menu);
        menu.setHeaderTitle(this.binding.titleView.getText().toString());

        MenuItem menuItem = menu.findItem(2131296323);
        menuItem.setOnMenuItemClickListener(new RedirectMenuItemListener(this));
        // With no bound data the item keeps whatever visibility the menu resource gives it.
        if (this.data != null) {
            var ruleObjItem = (RedirectRule) data;
            menuItem.setVisible(ruleObjItem.isBuiltIn || ruleObjItem.recursive);
        }
    }

    @Override
    public void onBind(List payloads) {
        // payloads is ignored; every bind refreshes controls and warnings in full.
        updateControls();
        updateWarnings();
    }

    public final void updateControls() {
        RedirectRule ruleObj = (RedirectRule) data;

        // isPending ends up true only for a pending rule that is not built-in; pending and
        // built-in gives false.
        boolean isPending = ruleObj.isPending;
        if (isPending) {
            isPending = !ruleObj.isBuiltIn;
        } else {
            isPending = false;
        }

        boolean canToggle;
        {
            // Toggling needs the source app installed and either the target app installed or a
            // source package starting with "shared-".
            var targetApp = ((RedirectRule) data).targetAppInfo;
            boolean missingTarget = targetApp == null
                    && !((RedirectRule) data).getSourcePackage().startsWith("shared-");
            canToggle = !missingTarget && ((RedirectRule) data).sourceAppInfo != null;
        }

        // a recursive rule can always be toggled
        if (!canToggle) {
            canToggle = ((RedirectRule) data).recursive;
        }

        ItemBinding2 menuBinding = this.binding;

        menuBinding.toggle.setEnabled(canToggle);

        // Checked state is the recursive flag, which also forces the switch enabled above, so a
        // disabled switch is always unchecked.
        menuBinding.toggle.setChecked(((RedirectRule) data).recursive);

        // A pending, non-built-in rule hides the detail view (GONE) and shows the lock view
        // (VISIBLE); otherwise the reverse.
        menuBinding.detailView.setVisibility(isPending ? 8 : 0);

        int resultA = isPending ? 0 : 8;
        menuBinding.lockView.setVisibility(resultA);
    }

    public final void updateWarnings() {
        Context context = this.itemView.getContext();
        RedirectRule resultData = (RedirectRule) this.data;
        // Each warning ends with an HTML line break, so the collected text is rendered through
        // fromHtml below.
        StringBuilder builder = new StringBuilder();
        Resources.Theme theme = context.getTheme();

        if (resultData.targetAppInfo == null && !resultData.getSourcePackage().startsWith("shared-")) {
            builder.append(context.getString(2131821504));
            builder.append("<br>");
        }

        if (resultData.sourceAppInfo == null) {
            builder.append(context.getString(R.string.rule_source_app_not_installed));
            builder.append("<br>");
        }

        var stateData = (RedirectRule) this.data;
        // This is the built-in case that updateControls leaves out of isPending: such a rule gets
        // a warning line instead of the lock view.
        if (stateData.isPending && stateData.isBuiltIn) {
            // The safe color is harmonized with the primary color, then masked with 0xffffff to
            // drop the alpha byte for the format string, e.g. 0xFF4CAF50 becomes 0x4CAF50.
            int colorArgb = MaterialColors.harmonizeWithPrimary(
                    context, ThemeUtils.resolveColor(R.attr.colorSafe, theme)) & 0xffffff;
            builder.append(context.getString(2131821377, Integer.valueOf(colorArgb)));
            builder.append("<br>");
        }

        // An empty builder means no warning applies, and the view is set to GONE so text from a
        // previously bound rule does not stay visible.
        boolean isEmpty = TextUtils.isEmpty(builder);
        ItemBinding2 resBinding = this.binding;
        if (!isEmpty) {
            resBinding.warningView.setVisibility(0);
            Spanned warningText = HtmlUtils.fromHtml(builder.toString(), 768, null, null);
            resBinding.warningView.setText(warningText);
        } else {
            resBinding.warningView.setVisibility(8);
        }
    }

    @Override
    public void onRecycle() {
        updateControls();

        Context context = this.itemView.getContext();
        RedirectRule viewData = (RedirectRule) data;
        String targetPackage = viewData.getTargetPackage();
        String sourceName = viewData.sourceName;
        CharSequence title;
        // When the target package equals sourceName the title formats the target label, otherwise
        // the source label.
        if (Intrinsics.areEqual(targetPackage, sourceName == null ? null : sourceName)) {
            title = HtmlUtils.fromHtml(context.getString(2131820774, viewData.targetLabel));
        } else {
            title = HtmlUtils.fromHtml(context.getString(2131820775, viewData.sourceLabel));
        }

        CharSequence paths = AppUtils.formatDirs(context, viewData.getPaths());

        CharSequence description = viewData.getDescriptionText();
        if (description != null) {
            description = HtmlUtils.fromHtml(description.toString(), 512, null, null);
        }
        // with a description, it becomes the title and the old title moves above the paths
        if (description != null) {
            SpannableStringBuilder combined = new SpannableStringBuilder();
            combined.append(title).append('\n').append(paths);
            title = description;
            paths = combined;
        }

        ItemBinding2 itemBinding = this.binding;
        itemBinding.titleView.setText(title);
        itemBinding.subtitleView.setText(paths);

        updateWarnings();
    }
}
