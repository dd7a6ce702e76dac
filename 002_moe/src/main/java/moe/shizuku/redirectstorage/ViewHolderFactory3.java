package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Builds the view holder for the view type number given at construction; any number without its
 * own case, 3 included, gets a CheckableHolder.
 */
public final class ViewHolderFactory3 implements BaseViewHolder.Factory {
    public final int viewType;

    @Override
    public final BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView parent) {
        switch (this.viewType) {
            case 0: {
                Object factory = ItemViewHolder.FACTORY;
                SimpleItemBinding binding = SimpleItemBinding.inflate(layoutInflater, parent);
                return new ItemViewHolder(binding);
            }
            case 1: {
                Object factory = HostActivity.VIEW_TYPE;
                // Not attached to the parent here, because RecyclerView adds each holder's view
                // itself.
                View view = layoutInflater.inflate(2131492900, parent, false);
                int missingId;
                // Looks up each required child in turn; missingId keeps the last id tried, so the
                // exception can name the absent view.
                missing: {
                    missingId = android.R.id.button1;
                    TextView button = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (button == null) {
                        break missing;
                    }
                    missingId = android.R.id.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, missingId);
                    if (icon == null) {
                        break missing;
                    }
                    missingId = android.R.id.text1;
                    TextView text1 = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (text1 == null) {
                        break missing;
                    }
                    missingId = android.R.id.text2;
                    TextView text2 = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (text2 == null) {
                        break missing;
                    }
                    missingId = 2131296886;
                    TextView extraText = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (extraText == null) {
                        break missing;
                    }
                    missingId = android.R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (title == null) {
                        break missing;
                    }
                    // The layout root is cast to LinearLayout, so the layout must keep that root
                    // type.
                    return new HostActivity(
                        new PreferenceItemViews((LinearLayout) view, button, icon, text1, text2, extraText, title));
                }
                // Reached only by break, when a required child is absent; the id's name comes from
                // the inflated view's resources.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }
            case 2: {
                Object factory = TaskHolder.FACTORY;
                View view = layoutInflater.inflate(2131492904, parent, false);
                int missingId;
                // Same lookup pattern as above; all four children are required.
                missing: {
                    missingId = android.R.id.closeButton;
                    MaterialButton closeButton = (MaterialButton) ViewBindings.findChildViewById(view, missingId);
                    if (closeButton == null) {
                        break missing;
                    }
                    missingId = android.R.id.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, missingId);
                    if (icon == null) {
                        break missing;
                    }
                    missingId = android.R.id.summary;
                    TextView summary = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (summary == null) {
                        break missing;
                    }
                    missingId = android.R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (title == null) {
                        break missing;
                    }
                    // The layout root is cast to MaterialCardView.
                    return new TaskHolder(
                        new TaskItemBinding((MaterialCardView) view, closeButton, icon, summary, title));
                }
                // Reached only when one of the four children above is absent.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }
            case 4: {
                Object factory = CheckableItemHolder.FACTORY;
                View view = layoutInflater.inflate(2131493141, parent, false);
                CheckBoxViewHolder holder = new CheckableItemHolder(view);
                // Rows start with the list's enabled state, so a disabled list shows a disabled
                // row and check box.
                view.setEnabled(parent.isEnabled());
                ((CheckBox) holder.widgetView).setEnabled(parent.isEnabled());
                return holder;
            }
            case 5: {
                Object factory = CheckableItemHolder2.FACTORY;
                // Uses the same layout as case 4; only the holder class differs.
                View view = layoutInflater.inflate(2131493141, parent, false);
                CheckBoxViewHolder holder = new CheckableItemHolder2(view);
                view.setEnabled(parent.isEnabled());
                ((CheckBox) holder.widgetView).setEnabled(parent.isEnabled());
                return holder;
            }
            case 6: {
                Object factory = EmptySection.FACTORY;
                View view = layoutInflater.inflate(2131493014, parent, false);
                return new EmptySection(view);
            }
            case 7: {
                ViewHolderFactory3 factory = AppInfoViewHolder.FACTORY;
                ItemViewBinding binding = ItemViewBinding.bind(
                    ItemViewBinding.bind(layoutInflater.inflate(2131493037, parent, false)).root);
                return new AppInfoViewHolder(binding);
            }
            case 8: {
                Object factory = HelpBannerViewHolder.FACTORY;
                View view = layoutInflater.inflate(2131493031, parent, false);
                return new HelpBannerViewHolder(view);
            }
            case 9: {
                ViewHolderFactory3 factory = AppLinkViewHolder.FACTORY;
                AppLinkItemBinding binding = AppLinkItemBinding.bind(
                    AppLinkItemBinding.bind(layoutInflater.inflate(2131493036, parent, false)).root);
                return new AppLinkViewHolder(binding);
            }
            case 10: {
                Object factory = OptionViewHolder.FACTORY;
                View view = layoutInflater.inflate(2131492983, parent, false);
                return new OptionViewHolder(view);
            }
            // Every view type number without its own case lands here.
            default: {
                Object factory = CheckableHolder.FACTORY;
                SimpleItemBinding binding = SimpleItemBinding.inflate(layoutInflater, parent);
                return new CheckableHolder(binding);
            }
        }
    }

    /**
     * The view type is fixed for the life of this factory.
     */
    public ViewHolderFactory3(int i) {
        super();
        this.viewType = i;
    }
}
