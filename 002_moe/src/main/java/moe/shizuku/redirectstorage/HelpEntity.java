/*
 * A help article read by Gson, with id, title, summary, content and hide_from_list mapped by name.
 * openLink treats the content text as a URL and first launches it as a Custom Tabs view intent
 * whose color scheme follows night mode, with the title shown and instant apps allowed. If no
 * activity handles that and a LinkOpener is set, it retries with a plain ACTION_VIEW intent; if
 * that fails too, the URL is copied to the clipboard and a dialog says no app can open it.
 */
package moe.shizuku.redirectstorage;

import androidx.core.content.ContextCompat;
import androidx.core.app.BundleCompat;
import com.google.gson.annotations.SerializedName;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;

import com.google.gson.Gson;

public final class HelpEntity {

    public interface LinkOpener {
    }

    @SerializedName("id")
    public String entryId;

    @SerializedName("title")
    public Description title;

    @SerializedName("summary")
    public Description summary;

    @SerializedName("content")
    public Description content;

    @SerializedName("hide_from_list")
    public boolean hideFromList;

    public int position;

    public static LinkOpener linkOpener;

    @Override
    public String toString() {
        return "HelpEntity{" + "id='" + entryId + '\'' + '}';
    }

    public final void openLink(Context context) {
        Uri uri = Uri.parse(content.getText());
        // Custom Tabs color scheme: 2 is dark, 1 is light
        int colorScheme;
        // A nonzero night bit in uiMode selects dark (2); any other mode selects light (1).
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) > 0) {
            colorScheme = 2;
        } else {
            colorScheme = 1;
        }
        ThemeUtils.resolveColor(android.R.attr.colorPrimary, context.getTheme());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (colorScheme < 0 || colorScheme > 2) {
            throw new IllegalArgumentException("Invalid value for the colorScheme argument");
        }
        intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", colorScheme);
        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
        Uri.Builder builder = uri.buildUpon();
        // Putting the session key with a null binder marks the intent as a Custom Tabs intent even
        // when no session is bound.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        Uri launchUri = builder.build();

        boolean activityStarted = false;
        // activityStarted stays false only when ActivityNotFoundException is thrown; any other
        // exception from the start leaves this method.
        try {
            intent.setData(launchUri);
            ContextCompat.startActivity(context, intent, null);
            activityStarted = true;
        } catch (ActivityNotFoundException ignored) {
        }

        if (!activityStarted && linkOpener != null) {
            Gson gson = SRApplication.gson;
            String url = content.getText();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            // Every Throwable is caught here and again around the clipboard and dialog step, so
            // this fallback branch never throws out of openLink.
            try {
                context.startActivity(newIntent);
            } catch (Throwable ignored) {
                try {
                    context.getSystemService(ClipboardManager.class).setPrimaryClip(
                            new ClipData(ClipData.newPlainText("label", url)));

                    DialogBuilder builder1 = new DialogBuilder(context);
                    builder1.setTitle(2131820801);
                    Spanned message = HtmlUtils.fromHtml(context.getString(R.string.dialog_no_other_apps, url));
                    builder1.setMessage(message);
                    builder1.setPositiveButton(android.R.string.ok, null);
                    builder1.show();
                } catch (Throwable ignored1) {
                }
            }
        }
    }
}
