/*
 * Describes one help item with localized texts and opens it by launching the resolved content as a
 * URI. A static handler, shared by every entity, is told when that launch returns false.
 */
package rikka.internal.help;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import moe.shizuku.redirectstorage.LocalizedMap;
import moe.shizuku.redirectstorage.UriLauncher;
import moe.shizuku.redirectstorage.SerializedKey;

@Keep
public class HelpEntity {

    /**
     * Null until setLaunchFailedHandler is called, in which case failed launches are ignored
     * silently.
     */
    static private LaunchFailedHandler sLaunchFailedHandler;

    public static void setLaunchFailedHandler(LaunchFailedHandler handler) {
        sLaunchFailedHandler = handler;
    }

    public String id;
    public LocalizedMap title;
    public LocalizedMap summary;
    public LocalizedMap content;
    public int order;
    @SerializedKey(key = "hide_from_list")
    public boolean hideFromList;

    public void startActivity(Context context) {
        // Content must be non-null, and its resolved string is used as the target URI.
        Uri uri = Uri.parse(content.resolve());

        // The handler runs only when the launch returns false and a handler is set.
        if (!UriLauncher.launch(context, uri) && sLaunchFailedHandler != null) {
            sLaunchFailedHandler.onLaunchFailed(context, this);
        }
    }

    @Override
    public String toString() {
        return "HelpEntity{" + "id='" + id + '\'' + '}';
    }

    public interface LaunchFailedHandler {

        void onLaunchFailed(Context context, HelpEntity entity);
    }
}
