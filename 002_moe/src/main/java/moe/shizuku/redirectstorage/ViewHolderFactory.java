/*
 * Creates the RecyclerView holder for the one row type fixed at construction. Each case inflates a
 * layout and wraps it in the matching holder, either through a binding class or through manual
 * child lookups. The shared INSTANCE serves type 5, and other types need their own factory
 * instance.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

/**
 * Builds a view holder for each row type. Any type not listed here gets the trust choice card.
 */
public final class ViewHolderFactory implements BaseViewHolder.Factory {

	/** The add row of the mount-folder templates screen. */
	public static final ViewHolderFactory INSTANCE = new ViewHolderFactory(5);

	public ViewHolderFactory(int type) {
		this.type = type;
	}

	@Override
	public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
		// id of the first view that a binding could not find
		int missingId = android.R.id.title;
		switch (type) {
		case 0:
			return new AppItemViewHolder(ItemBinding2.inflate(inflater, parent));
		case 1:
			return new ItemViewHolder(
					inflater.inflate(2131493016, parent, false));
		case 2:
			return new InfoPresenter(ItemViewHolder2.inflate(inflater, parent));
		case 5:
			return new ActionViewHolder4(inflater.inflate(2131492975, parent, false));
		case 4:
			return new ChipViewHolder(
					inflater.inflate(2131492986, parent, false));
		case 7:
			return new ResultTextBinder(ResultBinding.bind(
					inflater.inflate(2131493073, parent, false)));
		// Looks up icon, 2131296599, summary, 2131296886 and title in that order, stopping at the
		// first one missing. For example, a layout without the summary throws with the summary's
		// resource name, and the later lookups never run.
		case 10: {
			View view = inflater.inflate(2131493035, parent, false);
			ImageView icon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
			if (icon == null) {
				missingId = android.R.id.icon;
			} else {
				TextView text1 = (TextView) ViewBindings.findChildViewById(view, 2131296599);
				if (text1 == null) {
					missingId = 2131296599;
				} else {
					TextView summary = (TextView) ViewBindings.findChildViewById(view, android.R.id.summary);
					if (summary == null) {
						missingId = android.R.id.summary;
					} else {
						TextView text2 = (TextView) ViewBindings.findChildViewById(view, 2131296886);
						if (text2 == null) {
							missingId = 2131296886;
						} else {
							TextView title = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
							if (title != null) {
								return new StatusViewHolder(new RowViews((LinearLayout) view,
										icon, text1, summary, text2, title));
							}
						}
					}
				}
			}
			// Reached only when a lookup failed, since a complete set of views returns early.
			throw new NullPointerException("Missing required view with ID: "
					.concat(view.getResources().getResourceName(missingId)));
		}
		// Follows the same pattern as type 10 with icon, summary and title, and wraps the root
		// view as a MaterialCardView.
		default: {
			View view = inflater.inflate(2131493194, parent, false);
			ImageView icon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
			if (icon == null) {
				missingId = android.R.id.icon;
			} else {
				TextView summary = (TextView) ViewBindings.findChildViewById(view, android.R.id.summary);
				if (summary == null) {
					missingId = android.R.id.summary;
				} else {
					TextView title = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
					if (title != null) {
						return new ChoiceViewHolder(new ItemTrustBinding((MaterialCardView) view,
								icon, summary, title));
					}
				}
			}
			throw new NullPointerException("Missing required view with ID: "
					.concat(view.getResources().getResourceName(missingId)));
		}
		}
	}

	public final int type;
}
