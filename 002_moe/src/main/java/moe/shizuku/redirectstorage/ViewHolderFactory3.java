/*
 * Builds RecyclerView view holders for one view type, fixed when the factory is constructed. Each
 * case inflates its row layout under the parent without attaching it and wraps it in the matching
 * holder. Types 0, 2 and 6 to 10 have their own holders. Every other number, including 1, 3, 4 and
 * 5, falls to the default CheckableHolder, built on the same binding as type 0.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ViewHolderFactory3 implements BaseViewHolder.Factory {
    public final int viewType;

    @Override
    public final BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView parent) {
        switch (this.viewType) {
            case 0: {
                ItemBinding2 binding = ItemBinding2.inflate(layoutInflater, parent);
                return new ItemViewHolder6(binding);
            }
            case 2: {
                // The required children are looked up in turn while missingId records the id being
                // checked. The first absent view breaks out of the block, and the exception names
                // that id; for example, a layout without a summary view reports
                // android:id/summary.
                View view = layoutInflater.inflate(2131492904, parent, false);
                int missingId;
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
                    // This line is reached only when all four views were found, so the binding
                    // never holds a null child.
                    return new TaskHolder(
                        new TaskItemBinding((MaterialCardView) view, closeButton, icon, summary, title));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }
            case 6: {
                View view = layoutInflater.inflate(2131493014, parent, false);
                return new EmptySection(view);
            }
            case 7: {
                ItemViewBinding binding = ItemViewBinding.bind(
                    ItemViewBinding.bind(layoutInflater.inflate(2131493037, parent, false)).root);
                return new AppInfoViewHolder(binding);
            }
            case 8: {
                View view = layoutInflater.inflate(2131493031, parent, false);
                return new HelpBannerViewHolder(view);
            }
            case 9: {
                AppLinkBinding binding = AppLinkBinding.bind(
                    AppLinkBinding.bind(layoutInflater.inflate(2131493036, parent, false)).root);
                return new AppLinkViewHolder(binding);
            }
            case 10: {
                View view = layoutInflater.inflate(2131492983, parent, false);
                return new OptionViewHolder(view);
            }
            // Type 1 and any unlisted type, negatives included, reuse the type-0 binding but get a
            // CheckableHolder instead of ItemViewHolder6.
            default: {
                ItemBinding2 binding = ItemBinding2.inflate(layoutInflater, parent);
                return new CheckableHolder(binding);
            }
        }
    }

    /**
     * The type is fixed per instance, so each view type needs its own factory.
     */
    public ViewHolderFactory3(int i) {
        super();
        this.viewType = i;
    }
}
