/*
 * Binds an info row from the AppDetailViewModel held in data. bindTags joins the view model's tag
 * set into an HTML summary, then shows or hides the title with recommendation text taken from the
 * cached AppDetails. onRecycle also enables or disables the three buttons from the app's
 * packageInfo.enabled flag and hides the secondary and overflow buttons. An overflow press is
 * passed to the adapter's listener, cast to Listener.
 */
package moe.shizuku.redirectstorage;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import moe.shizuku.redirectstorage.model.AppDetails;

public final class InfoPresenter extends ActionViewHolder {

    public static final ViewHolderFactory TYPE_TAGS = new ViewHolderFactory(2);

    public interface Listener { void onAction(); }

    /**
     * Kept so bindTags can reach the binding's title view, which the base class does not expose.
     */
    public final ItemViewHolder2 binding6;

    public InfoPresenter(ItemViewHolder2 binding) {
        super(binding.root);
        binding6 = binding;
    }

    /**
     * All three buttons follow packageInfo.enabled. This assumes appInfo holds a Resource2 with
     * data; a null value throws NullPointerException.
     */
    @Override
    public final void onRecycle() {
        bindTags();

        actionButton.setEnabled(((AppInfo) ((Resource2) ((AppDetailViewModel) data).appInfo.getValue()).data).packageInfo.enabled);
        primaryButton.setEnabled(((AppInfo) ((Resource2) ((AppDetailViewModel) data).appInfo.getValue()).data).packageInfo.enabled);
        secondaryButton.setEnabled(((AppInfo) ((Resource2) ((AppDetailViewModel) data).appInfo.getValue()).data).packageInfo.enabled);

        secondaryButton.setVisibility(View.GONE);
        overflowButton.setVisibility(View.GONE);
    }

    @Override
    public final void bindItem() {
    }

    /**
     * The adapter's listener must implement Listener, or this cast throws ClassCastException.
     */
    @Override
    public final void bindOverflow() {
        ((Listener) adapter.listener).onAction();
    }

    /**
     * The payloads are ignored and only the tags and recommendations are rebound; the button
     * states change only in onRecycle.
     */
    @Override
    public final void onBind(List payloads) {
        bindTags();
    }

    public final void bindTags() {
        String separator = getContext().getString(R.string.separator);
        String orSeparator = getContext().getString(R.string.separator_or);

        HtmlBuilder htmlBuilder = new HtmlBuilder(getContext());
        htmlBuilder.flags = 3;

        // Unlike the cache chain below, this is unwrapped with no null checks, so the tags
        // resource must already hold data when binding runs.
        Set<String> tags = (Set<String>) ((Resource2) ((AppDetailViewModel) data).tags.getValue()).data;
        // For three tags, i runs 0, 1, 2 and only i == 2 gets orSeparator; how the separators are
        // placed in the output is left to HtmlBuilder.build.
        int i = 0;
        // The set's iteration order decides which tag counts as the last one.
        for (String it : tags) {
            String s = Strings.concat("<font face=\"sans-serif\">", it, "</font>");

            // the last tag is preceded by the "or" separator
            htmlBuilder.items.add(new HtmlBuilder.Item(s, i == tags.size() - 1 ? orSeparator : separator));
            ++i;
        }
        Spanned html = HtmlUtils.fromHtml(htmlBuilder.build());
        summaryView.setText(html);

        // Any null link in this chain leaves recommendationsText null, which hides the title
        // instead of failing.
        Resource2 cacheResource = (Resource2) ((AppDetailViewModel) data).cacheResource.getValue();
        CacheKey cacheKey = (cacheResource != null ? (CacheKey) cacheResource.data : null);
        AppDetails accessibleFolders = (cacheKey != null ? cacheKey.model : null);
        AppDetails.AccessibleFolders details = (accessibleFolders != null ? ((AppDetails) accessibleFolders).getAccessibleFolders() : null);
        String recommendationsText = (details != null ? details.getRecommendationsText() : null);

        if (recommendationsText != null) {
            TextView textView = binding6.title;
            textView.setText(HtmlUtils.fromHtml(recommendationsText));
            textView.setVisibility(View.VISIBLE);
        } else {
            binding6.title.setVisibility(View.GONE);
        }
    }
}
