/*
 * Builds a dialog from a layout with a button, a message view and two icon/title/summary rows,
 * wrapped in a ScrollView. configureBuilder binds the views by ID and fails with a
 * NullPointerException naming the first missing one. It then reads the view model's current load
 * state: a theme color from the loaded model yields tint, secondary tint, ripple and header
 * colors, and status 1 with data of kind 3 hides the message and fills and shows both rows.
 * onDialogCreated observes the same LiveData, and onDismiss drops the binding.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.utils.SizeTagHandler;

/**
 * Dialog built from the view model's detailData. When the app model supplies a theme color, its
 * colors are derived from it.
 */
public final class StorageDialogFragment extends BaseAlertDialogFragment {
    /**
     * Always 0, assigned in the static initializer.
     */
    public static final int DEFAULT_VALUE;
    /**
     * Set only after every required view is found, and cleared on dismiss; the click listener
     * setup and the detail filling reach the views through it.
     */
    public DialogBinding binding;
    /**
     * These three colors stay null unless the loaded model gives a theme color; later steps check
     * tint and secondary tint for null before using them.
     */
    public ColorStateList rippleColor;
    public ColorStateList tintColor;
    public ColorStateList secondaryTintColor;
    /**
     * Resolved on first getValue; getViewModel casts it to AppDetailViewModel on each call.
     */
    public final Lazy viewModelDelegate = ViewModelDelegates.viewModels(this);

    public final AppDetailViewModel getViewModel() {
        return (AppDetailViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public final void onDialogCreated(AlertDialog dialog) {
        LiveData liveData;
        dialog.getContext();

        // The same LiveData that configureBuilder reads synchronously for colors and details.
        liveData = getViewModel().getLoadStateLive();

        // The observer reads each update but does nothing with it.
        final class DetailCallback extends Lambda<Object> implements Function1<Object, Object> {
            @Override
            public final Object invoke(Object obj) {
                Resource2 res = (Resource2) obj;

                return Unit.INSTANCE;
            }

            /**
             * Arity 1 matches Function1.
             */
            public DetailCallback() {
                super(1);
            }
        }
        // Tied to this fragment as lifecycle owner, so LiveData delivers updates only while it is
        // active and removes the observer when it is destroyed.
        liveData.observe(this, new ForwardingConsumer(2, new DetailCallback()));
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Released after the superclass handles the dismiss; views must not be reached through
        // binding afterwards.
        this.binding = null;
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        Context context = builder.getContext();

        ScrollView scrollView = new ScrollView(context);
        // Inflated with the ScrollView as parent for layout parameters but not attached, then
        // added explicitly, so the ScrollView is what the builder shows.
        View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_apply_source_selection, scrollView, false);

        scrollView.addView(inflate);
        // Holds the top-level ID being looked up, so the throw after the labeled block names the
        // first missing view; a found button with item_one absent leaves it at item_one.
        int assetId = android.R.id.button1;
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(inflate, android.R.id.button1);
        // Leaving or falling out of this block reaches the final throw; a missing child of a row
        // throws inside the block instead.
        missingView:
        {
            if (button != null) {
                assetId = R.id.item_one;
                View itemOne = ViewBindings.findChildViewById(inflate, R.id.item_one);
                if (itemOne != null) {
                    // Holds the child ID being looked up within a row; it stays icon if the icon
                    // is missing, and becomes summary or title as those lookups fail.
                    int childAssetId = android.R.id.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(itemOne, android.R.id.icon);
                    if (icon != null) {
                        // The row root must be a LinearLayout; any other view type fails the cast.
                        LinearLayout linearLayout = (LinearLayout) itemOne;
                        TextView subtitle = (TextView) ViewBindings.findChildViewById(itemOne, android.R.id.summary);
                        if (subtitle != null) {
                            TextView title = (TextView) ViewBindings.findChildViewById(itemOne, android.R.id.title);
                            if (title != null) {
                                ItemViewHolder3 firstItem = new ItemViewHolder3(linearLayout, icon, subtitle, title);
                                assetId = R.id.message_view;
                                TextView messageView = (TextView) ViewBindings.findChildViewById(inflate, R.id.message_view);
                                if (messageView != null) {
                                    assetId = R.id.item_two;
                                    View itemTwo = ViewBindings.findChildViewById(inflate, R.id.item_two);
                                    if (itemTwo != null) {
                                        ImageView itemTwoIcon = (ImageView) ViewBindings.findChildViewById(itemTwo, android.R.id.icon);
                                        if (itemTwoIcon != null) {
                                            LinearLayout lnItem2 = (LinearLayout) itemTwo;
                                            TextView tvLastUpdateSubtitle = (TextView) ViewBindings.findChildViewById(itemTwo, android.R.id.summary);
                                            if (tvLastUpdateSubtitle != null) {
                                                TextView tvLastUpdateTitle = (TextView) ViewBindings.findChildViewById(itemTwo, android.R.id.title);
                                                if (tvLastUpdateTitle != null) {
                                                    // Reached only when every required view exists.
                                                    this.binding = new DialogBinding((LinearLayout) inflate, button, firstItem, messageView, new ItemViewHolder3(lnItem2, itemTwoIcon, tvLastUpdateSubtitle, tvLastUpdateTitle));
                                                    builder.setView(scrollView);
                                                    this.binding.button.setOnClickListener(new ClickHandler2(4, this));
                                                    // If there is no resource, data or model yet, no
                                                    // theme color is fetched and no colors are
                                                    // derived.
                                                    Resource2 resource = (Resource2) getViewModel().getLoadStateLive().getValue();
                                                    CacheKey value;
                                                    AppDetails model;
                                                    Integer themeColor;
                                                    if (resource != null && (value = (CacheKey) resource.data) != null
                                                            && (model = value.model) != null) {
                                                        themeColor = model.getThemeColor(context);
                                                    } else {
                                                        themeColor = null;
                                                    }

                                                    if (themeColor != null) {
                                                        boolean isDarkTheme = ViewUtils.isDarkTheme(context.getTheme());
                                                        // The theme color is harmonized with the theme's
                                                        // primary color before the tints are derived.
                                                        int harmonizeWithPrimary = MaterialColors.harmonizeWithPrimary(context, themeColor);
                                                        int backgroundColor;
                                                        int i;
                                                        int i2;
                                                        // Dark and light themes pass different numbers to
                                                        // invokeAlpha for the header background (97 or 25),
                                                        // the tint (5 or 90) and the ripple base (80 or 40).
                                                        if (isDarkTheme) {
                                                            backgroundColor = RippleUtils.invokeAlpha(harmonizeWithPrimary, 97);
                                                            i = RippleUtils.invokeAlpha(harmonizeWithPrimary, 5);
                                                            i2 = RippleUtils.invokeAlpha(harmonizeWithPrimary, 80);
                                                            RippleUtils.invokeAlpha(harmonizeWithPrimary, 80);
                                                            RippleUtils.invokeAlpha(harmonizeWithPrimary, 10);
                                                        } else {
                                                            backgroundColor = RippleUtils.invokeAlpha(harmonizeWithPrimary, 25);
                                                            i = RippleUtils.invokeAlpha(harmonizeWithPrimary, 90);
                                                            i2 = RippleUtils.invokeAlpha(harmonizeWithPrimary, 40);
                                                            RippleUtils.invokeAlpha(harmonizeWithPrimary, 40);
                                                            RippleUtils.invokeAlpha(harmonizeWithPrimary, 80);
                                                        }
                                                        this.tintColor = ColorStateList.valueOf(i);
                                                        // The secondary tint is derived from the tint
                                                        // through withAlpha with 0.8.
                                                        this.secondaryTintColor = ColorStateList.valueOf(RippleUtils.withAlpha(i, 0.8f));
                                                        // Only the header background is colored here; the
                                                        // tints reach the rows later, and only if the
                                                        // details branch runs.
                                                        builder.headerBackground.setFillColor(ColorStateList.valueOf(backgroundColor));
                                                        this.rippleColor = RippleUtils.createRippleColor(context, i2);
                                                    }
                                                    Resource2 current = (Resource2) getViewModel().getLoadStateLive().getValue();
                                                    // A missing resource counts as status 0, which skips
                                                    // the details.
                                                    int status = current != null ? current.status : 0;
                                                    boolean showDetails = true;
                                                    // Details are filled only for status 1 whose data is
                                                    // non-null with kind 3; otherwise the message view
                                                    // and rows keep the layout's own state.
                                                    if (status == 1) {
                                                        Resource2 loaded = (Resource2) getViewModel().getLoadStateLive().getValue();
                                                        CacheKey loadedKey;
                                                        if (loaded == null || (loadedKey = (CacheKey) loaded.data) == null
                                                                || loadedKey.kind != 3) {
                                                            showDetails = false;
                                                        }
                                                        if (showDetails) {
                                                            Resource2 latest = (Resource2) getViewModel().getLoadStateLive().getValue();
                                                            CacheKey cacheKey = latest != null ? (CacheKey) latest.data : null;
                                                            Context context2 = this.binding.root.getContext();
                                                            DialogBinding dialogBinding = this.binding;
                                                            // 8 is View.GONE: the message view is hidden when
                                                            // details are shown.
                                                            dialogBinding.messageView.setVisibility(8);
                                                            // Without a theme color the layout's own colors
                                                            // stay.
                                                            if (this.tintColor != null) {
                                                                dialogBinding.secondItem.icon.setImageTintList(this.tintColor);
                                                                dialogBinding.secondItem.subtitle.setTextColor(this.tintColor);
                                                                dialogBinding.firstItem.icon.setImageTintList(this.tintColor);
                                                                dialogBinding.firstItem.subtitle.setTextColor(this.tintColor);
                                                                dialogBinding.button.setTextColor(this.tintColor);
                                                                dialogBinding.button.setRippleColor(this.rippleColor);
                                                            }
                                                            if (this.secondaryTintColor != null) {
                                                                dialogBinding.secondItem.title.setTextColor(this.secondaryTintColor);
                                                                dialogBinding.firstItem.title.setTextColor(this.secondaryTintColor);
                                                            }
                                                            // 0 is View.VISIBLE.
                                                            dialogBinding.firstItem.root.setVisibility(0);
                                                            // The first row's subtitle gets the model's authors
                                                            // text parsed as HTML, with SizeTagHandler's shared
                                                            // instance as the last argument.
                                                            Spanned fromHtml = HtmlUtils.fromHtml(cacheKey.model.getAuthorsText(context2), 0, null, SizeTagHandler.getInstance());
                                                            dialogBinding.firstItem.subtitle.setText(fromHtml);
                                                            // The title joins two strings with a small double
                                                            // line break between them.
                                                            fromHtml = HtmlUtils.fromHtml(context2.getString(R.string.apply_choice_options_root_hint) + "<small><br><br></small>" + context2.getString(R.string.apply_choice_options_root_tips));
                                                            dialogBinding.firstItem.title.setText(fromHtml);
                                                            dialogBinding.secondItem.root.setVisibility(0);
                                                            // The second row's subtitle gets the last update
                                                            // text as plain text.
                                                            String lastUpdateText = cacheKey.model.getLastUpdateText(context2);
                                                            dialogBinding.secondItem.subtitle.setText(lastUpdateText);
                                                        }
                                                    }
                                                    // Success exits here, so every statement after this
                                                    // point is a failure path.
                                                    return;
                                                }
                                                childAssetId = android.R.id.title;
                                            } else {
                                                childAssetId = android.R.id.summary;
                                            }
                                        }
                                        // Named through the row's resources in package:type/entry
                                        // form, such as android:id/summary.
                                        String resourceName = itemTwo.getResources().getResourceName(childAssetId);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }
                                }
                                // A missing message_view or item_two leaves the block so that the
                                // final throw names it through assetId.
                                break missingView;
                            }
                            childAssetId = android.R.id.title;
                        } else {
                            childAssetId = android.R.id.summary;
                        }
                    }
                    // A missing child of the first row, named the same way as for the second row.
                    String resourceName = itemOne.getResources().getResourceName(childAssetId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }
        }
        // Reached for a missing button, item_one, message_view or item_two.
        String resourceName = inflate.getResources().getResourceName(assetId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    static {
        DEFAULT_VALUE = 0;
    }
}
