/*
 * Binds a RemoteConfig to a clickable row that opens a download page for the app. The constructor
 * fixes the icon and routes the row's taps to onClick. onRecycle fills the description and label
 * from the config held in data. onClick builds a VIEW intent, either to a direct download or to
 * the store listing, depending on the config and on ServiceLocator.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.Arrays;

public final class AppLinkViewHolder extends BaseViewHolder<RemoteConfig> implements View.OnClickListener {
    public static final ViewHolderFactory3 VIEW_TYPE = new ViewHolderFactory3(9);
    public final AppLinkBinding binding2;

    public AppLinkViewHolder(AppLinkBinding binding) {
        super(binding.root);
        View view = binding.root;
        this.binding2 = binding;
        // The icon is set once here and onRecycle never changes it, so every row of this type
        // shows the same drawable.
        Drawable drawable = view.getContext().getDrawable(2131230990);
        binding.iconView.setImageDrawable(drawable);
        binding.labelView.setVisibility(8);
        // Registering the holder itself routes taps anywhere on the row to onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Uri uri;
        Context context = this.itemView.getContext();
        RemoteConfig config = this.data;
        // The direct-download branch runs when the config opts out of the store or ServiceLocator
        // reports it unavailable; otherwise the store listing is opened.
        if (config.ignoreGooglePlay || !ServiceLocator.isAvailable(context)) {
            // Only the device's first supported ABI is matched: a map keyed arm64-v8a is used on a
            // device listing arm64-v8a first, while a device listing x86_64 first falls back to
            // download.url.
            String abi = Build.SUPPORTED_ABIS[0];
            RemoteConfig.DownloadInfo downloadInfo = config.download;
            if (downloadInfo == null) {
                uri = null;
            } else if (downloadInfo.abi == null || !downloadInfo.abi.containsKey(abi)) {
                String url = config.download.url;
                if (url != null) {
                    uri = Uri.parse(config.download.url);
                } else {
                    uri = null;
                }
            } else {
                uri = Uri.parse(config.download.abi.get(abi));
            }
            // A missing download block or a missing url both end at this fixed fallback address,
            // so the intent always has a uri.
            if (uri == null) {
                uri = Uri.parse("https://downloads.example/");
            }
            intent = new Intent("android.intent.action.VIEW", uri);
            String string = context.getString(2131820706);
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            // A missing handler is reported with a toast of the string fetched above; any other
            // failure is dropped and the click does nothing.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (string != null) {
                    Toast.makeText(context, string, 1).show();
                    return;
                }
                return;
            } catch (Throwable e) {
                return;
            }
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.redirectstorage"));
            String string = context.getString(2131820706);
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (string != null) {
                    Toast.makeText(context, string, 1).show();
                    return;
                }
                return;
            } catch (Throwable e) {
                return;
            }
        }
    }

    @Override
    public void onRecycle() {
        RemoteConfig config = this.data;
        AppLinkBinding binding = this.binding2;
        // textLabel is used as a format pattern with config.name as its single argument, and the
        // result is rendered as HTML; a pattern without a placeholder is shown unchanged.
        String text = config.textLabel.getText();
        Object[] copyOf = Arrays.copyOf(new Object[]{config.name}, 1);
        String format = String.format(text, copyOf);
        binding.descriptionView.setHtmlText(format);
        String string = config.downloadButton.getText();
        binding.labelView.setText(string);
    }
}
