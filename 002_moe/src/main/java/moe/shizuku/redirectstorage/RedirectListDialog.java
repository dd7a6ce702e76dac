/*
 * Shows a dialog with an OK button that lists an app's non-standard files, read from the cached
 * details in AppDetailViewModel, and tints the dialog with a color derived from that app's theme
 * color. configureBuilder builds the HTML message and, when a theme color exists, computes the
 * text, message, ripple and button tint colors into fields. onDialogCreated then applies those
 * colors to the message view, the text_layout view and the positive button.
 */
package moe.shizuku.redirectstorage;

import kotlin.Lazy;
import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import moe.shizuku.redirectstorage.model.AppDetails;

public final class RedirectListDialog extends BaseAlertDialogFragment {

    public static final int INITIAL_STATE = 0;

    /**
     * The view model is resolved lazily through the delegate and read through getValue each time
     * it is needed.
     */
    public final Lazy viewModel = ViewModelDelegates.viewModels(this);

    /**
     * configureBuilder sets all four fields together, and only when a theme color exists, so a
     * null textColor means none of them is set.
     */
    public ColorStateList textColor;
    public ColorStateList messageColor;
    public ColorStateList rippleColor;
    public ColorStateList buttonTint;

    @Override
    public final void onDialogCreated(AlertDialog dialog) {
        // Without icon colors (see configureBuilder) nothing is tinted.
        if (this.textColor == null) {
            return;
        }
        // These views may be missing from the dialog layout, so each lookup is null-checked.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextColor(this.messageColor);
        }
        TextView contentView = (TextView) dialog.findViewById(R.id.text_layout);
        if (contentView != null) {
            contentView.setTextColor(this.textColor);
        }
        // -1 is DialogInterface.BUTTON_POSITIVE. Only a MaterialButton receives the text, ripple
        // and background colors.
        Button button = dialog.getButton(-1);
        MaterialButton materialButton = button instanceof MaterialButton ? (MaterialButton) button : null;
        if (materialButton != null) {
            materialButton.setTextColor(this.textColor);
            materialButton.setRippleColor(this.rippleColor);
            materialButton.setBackgroundTintList(this.buttonTint);
        }
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        DialogBuilder params = builder;
        Context context = params.getContext();
        // The message is HTML: a heading string and a line break, then the file names in a
        // monospace font joined with <br>, then a paragraph with a second string.
        StringBuilder message = new StringBuilder().append(context.getString(2131821531))
                .append("<br><font face=\"monospace\">");
        Lazy lazy = this.viewModel;
        // Any step in the chain from the cached resource to the file list may be null. If one is,
        // join stays null and StringBuilder appends the text null in its place.
        Resource2 state = (Resource2) ((AppDetailViewModel) lazy.getValue()).cacheResource.getValue();
        CacheKey redirectTree = state != null ? (CacheKey) state.data : null;
        AppDetails appDetails = redirectTree != null ? redirectTree.model : null;
        List nonStandardFiles = appDetails != null ? appDetails.getNonStandardFiles() : null;
        String join = nonStandardFiles != null ? TextUtils.join("<br>", nonStandardFiles) : null;
        String html = message.append(join).append("</font><p>").append(context.getString(2131821607)).toString();
        builder.setTitle(2131821533);
        params.setMessage(AbiUtils.toSpanned(html, 512, 6));
        builder.setPositiveButton(android.R.string.ok, null);
        // The cached resource is read again for the color, through the same null-safe chain.
        Resource2 colorState = (Resource2) ((AppDetailViewModel) lazy.getValue()).cacheResource.getValue();
        CacheKey cacheKey = colorState != null ? (CacheKey) colorState.data : null;
        AppDetails colorDetails = cacheKey != null ? cacheKey.model : null;
        // Icon colors are optional. Without a theme color, nothing is tinted and the color
        // fields stay unset.
        Integer themeColor = colorDetails != null ? colorDetails.getThemeColor(context) : null;
        if (themeColor != null) {
            boolean isDarkTheme = ViewUtils.isDarkTheme(context.getTheme());
            // harmonizeWithPrimary shifts the app color toward the theme's primary color before
            // the variants below are taken from it.
            int color = MaterialColors.harmonizeWithPrimary(context, themeColor);
            int backgroundColor;
            int accentColor;
            int rippleBaseColor;
            // Dark and light themes take different variants of the harmonized color for the button
            // background, the text accent and the ripple base.
            if (isDarkTheme) {
                backgroundColor = RippleUtils.invokeAlpha(color, 97);
                accentColor = RippleUtils.invokeAlpha(color, 5);
                rippleBaseColor = RippleUtils.invokeAlpha(color, 80);
                RippleUtils.invokeAlpha(color, 80);
                RippleUtils.invokeAlpha(color, 10);
            } else {
                backgroundColor = RippleUtils.invokeAlpha(color, 25);
                accentColor = RippleUtils.invokeAlpha(color, 90);
                rippleBaseColor = RippleUtils.invokeAlpha(color, 40);
                RippleUtils.invokeAlpha(color, 40);
                RippleUtils.invokeAlpha(color, 80);
            }
            this.textColor = ColorStateList.valueOf(accentColor);
            // The message text uses the accent color passed through withAlpha with 0.8.
            this.messageColor = ColorStateList.valueOf(RippleUtils.withAlpha(accentColor, 0.8f));
            this.buttonTint = ColorStateList.valueOf(backgroundColor);
            this.rippleColor = RippleUtils.createRippleColor(context, rippleBaseColor);
        }
    }
}
