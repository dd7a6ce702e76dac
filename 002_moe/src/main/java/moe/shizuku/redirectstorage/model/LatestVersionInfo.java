/*
 * Describes the newest available release, with a version code and name, button and body texts,
 * download locations and two flags. startActivity opens the matching update page.
 */
package moe.shizuku.redirectstorage.model;

import com.google.gson.annotations.SerializedName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;

import java.util.HashMap;

import moe.shizuku.redirectstorage.ActivityLauncher;
import moe.shizuku.redirectstorage.GooglePlayChecker;
import moe.shizuku.redirectstorage.Description;
import moe.shizuku.redirectstorage.StringTable;

@Keep
public class LatestVersionInfo {

    private static final String DEFAULT_URL = StringTable.get(21);

    public int code;
    public String name;

    @SerializedName("ignore_button")
    public Description ignoreButton;
    @SerializedName("download_button")
    public Description downloadButton;

    public Description text;

    public Download download;

    public boolean ignoreable;
    public boolean ignore_google_play;

    @Keep
    public static class Download {
        public String url;
        public HashMap<String, String> abi;
    }

    /**
     * When ignore_google_play is set or GooglePlayChecker reports no Play installation, it builds
     * a direct download link. Otherwise it opens an intent whose action and URI both come from
     * StringTable.
     */
    public void startActivity(Context context) {
        if (ignore_google_play || !GooglePlayChecker.isInstalled(context.getPackageManager())) {
            Uri uri = null;
            // Build.SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the device's
            // primary ABI, for example arm64-v8a. That ABI's entry in download.abi is tried before
            // the generic url.
            String abi = Build.SUPPORTED_ABIS[0];
            if (download != null) {
                if (download.abi != null && download.abi.containsKey(abi)) {
                    uri = Uri.parse(download.abi.get(abi));
                } else if (download.url != null) {
                    uri = Uri.parse(download.url);
                }
            }

            // Covers a missing download block, and one with neither a matching ABI entry nor a
            // url.
            if (uri == null) {
                uri = Uri.parse(StringTable.get(19));
            }

            ActivityLauncher.launch(context, new Intent(
                    StringTable.get(20), uri));
        } else {
            ActivityLauncher.launch(context, new Intent(StringTable.get(17), Uri.parse(
                    StringTable.get(18))));
        }
    }
}
