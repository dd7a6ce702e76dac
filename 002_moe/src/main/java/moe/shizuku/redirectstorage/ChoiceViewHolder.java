/*
 * List row for one ModuleDetail.Trust value. bind picks a title, an HTML description and an icon
 * from the value's ordinal and fills the row's views. A tap anywhere on the row reports the bound
 * value to the listener.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

public final class ChoiceViewHolder extends BaseViewHolder4<ModuleDetail.Trust, ChoiceViewHolder.OnItemClickListener> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(ModuleDetail.Trust trust);
    }

    public final ItemTrustBinding binding;

    public ChoiceViewHolder(ItemTrustBinding binding) {
        super(binding.root);

        this.binding = binding;

        // The whole row is the click target, so taps on any child that does not handle clicks
        // itself reach onClick.
        binding.root.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Reports the value from the most recent bind.
        getListener().onItemClick(data);
    }

    @Override
    public final void bind() {
        int title;
        int description;
        int icon;
        // Ordinals 0 to 3 each map to their own set of three resource ids. Any other ordinal
        // throws StorageRuntimeException, so a new Trust constant needs its own case here.
        switch (data.ordinal()) {
            case 0:
                title = 2131821543;
                description = 2131821542;
                icon = 2131231023;
                break;
            case 1:
                title = 2131821541;
                description = 2131821540;
                icon = 2131231024;
                break;
            case 2:
                title = 2131821537;
                description = 2131821536;
                icon = 2131231031;
                break;
            case 3:
                title = 2131821539;
                description = 2131821538;
                icon = 2131230983;
                break;
            default:
                throw new StorageRuntimeException();
        }
        ItemTrustBinding binding = this.binding;
        binding.titleView.setText(title);

        // The description string is parsed as HTML with flag 512 before display, so markup in the
        // resource shows as styled text.
        Spanned spanned = HtmlUtils.fromHtml(getContext().getString(description), 512, null, null);
        binding.descriptionView.setText(spanned);

        Drawable drawable = getContext().getDrawable(icon);


        binding.iconView.setImageDrawable(drawable);
    }

    public static final ViewHolderFactory SPACING = new ViewHolderFactory(12);
}
