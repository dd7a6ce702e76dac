/*
 * Holds the storage-redirect configuration that is kept as JSON, finds its file under the data
 * directory's misc folder, and reads and writes it through one shared Gson. load parses a stream
 * and fills an empty default target or mount-folder list from the current static instance. It then
 * replaces that instance, so the built-in defaults act as the fallback for the first load and each
 * later load inherits earlier values. save serialises any configuration to a stream that the
 * caller supplies and closes.
 */
package moe.shizuku.redirectstorage;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moe.shizuku.redirectstorage.utils.LogUtils;

public class RedirectConfiguration {

    private static final String FILE_NAME = "configuration.json";

    public static File getConfigDir() {
        File dataDir = Environment.getDataDirectory();
        File miscDir = new File(dataDir, "misc");
        return new File(miscDir, "storage_redirect");
    }

    /**
     * Creates the config directory if it is absent. If configuration.json does not exist but the
     * older system/redirect_storage.json does, it is renamed into place. The results of mkdirs and
     * of a failed rename are not checked, so the returned File may not exist.
     */
    public static File getFile() {
        File configDir = getConfigDir(), file = new File(configDir, FILE_NAME);

        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        if (!file.exists()) {
            File dataDir = Environment.getDataDirectory();
            File systemDir = new File(dataDir, "system");
            File oldFile = new File(systemDir, "redirect_storage.json");

            if (oldFile.exists()) {
                if (oldFile.renameTo(file)) {
                    LogUtils.i("Old config file moved.");
                }
            }
        }

        return file;
    }

    private static Gson gson = new GsonBuilder().create();

    /**
     * Returns null on any failure and leaves instance unchanged. For example, an empty stream
     * makes Gson return null, and the field access below then throws and is caught.
     */
    public static RedirectConfiguration load(InputStream is) {
        RedirectConfiguration config = null;

        try {
            config = gson.fromJson(new InputStreamReader(is), RedirectConfiguration.class);

            // The fallbacks read the current instance, so they must run before instance is
            // reassigned below.
            if (TextUtils.isEmpty(config.defaultTarget)) {
                config.defaultTarget = instance.defaultTarget;
            }

            if (config.defaultMountFolders == null || config.defaultMountFolders.isEmpty()) {
                config.defaultMountFolders = instance.defaultMountFolders;
            }

            // This is reached only when parsing and both fallbacks succeeded.
            instance = config;
        } catch (Throwable tr) {
            LogUtils.w("Failed to read config: ", tr);
            config = null;
        }

        return config;
    }

    /**
     * Errors are logged and rethrown, so the caller can drop the partial file. The caller owns the
     * stream and must close it. getBytes() uses the platform charset, which is UTF-8 on Android.
     */
    public static void save(OutputStream os, RedirectConfiguration config) throws IOException {
        try {
            String s = gson.toJson(config);
            os.write(s.getBytes());
            LogUtils.v("Config written: " + s);
        } catch (Throwable tr) {
            LogUtils.w("Failed to write config: ", tr);
            throw tr;
        }
    }

    /**
     * These are the defaults used until a load succeeds: no packages or observers, a target
     * pattern with one %s slot, and the Android folder plus the standard shared-storage folders.
     */
    public static RedirectConfiguration instance = new RedirectConfiguration(
            new ArrayList<>(),
            new ArrayList<>(),
            "/Android/data/%s/cache/sdcard",
            Arrays.asList(
                    "Android",
                    Environment.DIRECTORY_ALARMS,
                    Environment.DIRECTORY_DCIM,
                    Environment.DIRECTORY_DOCUMENTS,
                    Environment.DIRECTORY_DOWNLOADS,
                    Environment.DIRECTORY_MOVIES,
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_NOTIFICATIONS,
                    Environment.DIRECTORY_PICTURES,
                    Environment.DIRECTORY_PODCASTS,
                    Environment.DIRECTORY_RINGTONES
            ));

    public int version = 2;

    /**
     * load does not fill these lists when the JSON omits them, so they can be null after a load.
     */
    public List<RedirectPackageInfo> packages;
    public List<ObserverInfo> observers;

    /**
     * Only these two fields use snake_case JSON keys; the others keep their Java names.
     */
    @SerializedName("default_target")
    public String defaultTarget;
    @SerializedName("default_mount_folders")
    public List<String> defaultMountFolders;

    public RedirectConfiguration(List<RedirectPackageInfo> packages, List<ObserverInfo> observers, String defaultTarget, List<String> defaultMountFolders) {
        this.packages = packages;
        this.observers = observers;
        this.defaultTarget = defaultTarget;
        this.defaultMountFolders = defaultMountFolders;
    }
}
