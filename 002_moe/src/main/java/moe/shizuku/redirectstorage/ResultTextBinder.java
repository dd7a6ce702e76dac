/*
 * View holder for one result item that shows a pair of text values. onRecycle binds the pair's
 * first value to primaryText and its second to secondaryText, and bindText hides any line whose
 * value is null.
 */
package moe.shizuku.redirectstorage;

import kotlin.Pair;
import android.widget.TextView;

import androidx.annotation.Nullable;

public final class ResultTextBinder
        extends BaseViewHolder<Pair<? extends IndentBuilderBase, ? extends IndentBuilderBase>> {
    public static final ViewHolderFactory FACTORY = new ViewHolderFactory(7);
    public final ResultBinding binding;

    /**
     * Uses the binding's root as the item view.
     *
     * @param binding binding
     */
    public ResultTextBinder(ResultBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    /**
     * A resId of 0 means no string resource, so the value's text is used instead.
     */
    public static void bindText(TextView view, @Nullable IndentBuilderBase already) {
        if (already == null) {
            // 8 is View.GONE, so a null value removes the line from the layout; 0 at the end is
            // View.VISIBLE.
            view.setVisibility(8);
        } else {
            // Only IndentedStringBuilder values go through HtmlUtils.fromHtml. Other values are
            // set as plain text.
            if (already instanceof IndentedStringBuilder) {
                IndentBuilderBase result = (IndentedStringBuilder) already;
                int resId = result.resId;
                // For an IndentedStringBuilder with resId 0 and text "<b>x</b>", the view gets the
                // HTML-parsed span of "x" in bold.
                view.setText(resId != 0
                        ? HtmlUtils.fromHtml(view.getContext().getString(resId))
                        : HtmlUtils.fromHtml(String.valueOf(result.text)));
            } else {
                int resId = already.resId;
                if (resId != 0) {
                    view.setText(resId);
                } else {
                    view.setText(already.text);
                }
            }
            view.setVisibility(0);
        }
    }

    @Override
    public final void onRecycle() {
        ResultBinding binding = this.binding;
        Pair<? extends IndentBuilderBase, ? extends IndentBuilderBase> theData = this.data;

        bindText(binding.primaryText, theData.getFirst());
        bindText(binding.secondaryText, theData.getSecond());
    }
}
