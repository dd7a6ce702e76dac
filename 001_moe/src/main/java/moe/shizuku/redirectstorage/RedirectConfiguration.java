/*
 * Holds the storage-redirect settings as one JSON file, with a single current instance that starts
 * from built-in defaults. load parses a stream with Gson, repairs an invalid target or folder list
 * from the current instance, upgrades older versions and only then replaces the instance. save
 * writes a configuration back as JSON. getFile resolves the file in the data directory's
 * misc/storage_redirect folder, creating that folder first.
 */
package moe.shizuku.redirectstorage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import moe.shizuku.redirectstorage.utils.ConfigValidator;
import moe.shizuku.redirectstorage.utils.Logger;

public class RedirectConfiguration {
    private static final String FILE_NAME = "configuration.json";
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Current format version. load stamps it on every configuration it accepts, so each upgrade
     * step runs once per older file.
     */
    private static final int VERSION = 5;

    /**
     * Built-in defaults used until a load succeeds: empty package and observer lists, a target
     * pattern with one %s slot, the standard public folders for mounting and a null mediaPath.
     */
    private static RedirectConfiguration instance = new RedirectConfiguration(
            new ArrayList<>(),
            new ArrayList<>(),
            "Android/data/%s/sdcard",
            Arrays.asList(
                    "Android/obb",
                    "Android/media",
                    Environment.DIRECTORY_ALARMS,
                    Environment.DIRECTORY_DCIM,
                    Environment.DIRECTORY_DOCUMENTS,
                    Environment.DIRECTORY_DOWNLOADS,
                    Environment.DIRECTORY_MOVIES,
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_NOTIFICATIONS,
                    Environment.DIRECTORY_PICTURES,
                    Environment.DIRECTORY_PODCASTS,
                    Environment.DIRECTORY_RINGTONES), null);
    /**
     * Folder names in a redirect target that are never counted as a package's own files.
     */
    static final List<String> ignoredNames = new ArrayList<>();
    private int version = VERSION;
    List<RedirectPackageInfo> packages;
    List<ObserverInfo> observers;
    @SerializedName(value = "default_target")
    String defaultTarget;
    @SerializedName(value = "default_mount_folders")
    List<String> defaultMountFolders;
    String mediaPath;

    static File getConfigDir() {
        File data = Environment.getDataDirectory();
        File misc = new File(data, "misc");
        return new File(misc, "storage_redirect");
    }

    /**
     * If configuration.json is missing, a file at <data>/system/redirect_storage.json is renamed
     * into place. If the rename fails, the returned file may not exist.
     */
    public static File getFile() {
        File dir = getConfigDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, FILE_NAME);
        if (!file.exists()) {
            File data = Environment.getDataDirectory();
            File systemDir = new File(data, "system");
            File potential_existent = new File(systemDir, "redirect_storage.json");
            if (potential_existent.exists()) {
                if (potential_existent.renameTo(file)) {
                    Logger.info("Old config file moved.");
                }
            }
        }
        return file;
    }

    static RedirectConfiguration get() {
        return instance;
    }

    static RedirectConfiguration load(InputStream is) {
        try {
            // Gson returns null for an empty stream. The field access below then throws and lands
            // in the catch, so load returns null.
            RedirectConfiguration config = GSON.fromJson(new InputStreamReader(is), RedirectConfiguration.class);

            // The fallbacks read the current instance, so they must run before instance is
            // replaced below. An empty, missing or rejected target takes the previous value.
            if (TextUtils.isEmpty(config.defaultTarget) || !ConfigValidator.isValidTarget(config.defaultTarget))
                config.defaultTarget = instance.defaultTarget;
            // Files older than version 3 always get the fallback folder list, whatever they
            // contain.
            if (config.version < 3 || config.defaultMountFolders == null
                    || !ConfigValidator.isValidMountFolders(config.defaultMountFolders))
                config.defaultMountFolders = instance.defaultMountFolders;

            if (config.version < 4) {
                // set `enabled` of all packages to true for upgrade config
                if (config.packages != null) {
                    for (RedirectPackageInfo info : config.packages) info.enabled = true;
                }
            }
            if (config.version < 5) {
                // set `enabled` of all observers to true for upgrade config
                if (config.observers != null) {
                    for (ObserverInfo info : config.observers) info.enabled = true;
                }
            }

            // The instance changes only here, after every step above passed. A failure leaves the
            // previous configuration in place.
            instance = config;
            instance.version = VERSION;

            // Drops one leading slash: "/Android/data/%s/sdcard" becomes "Android/data/%s/sdcard".
            // A second slash would remain.
            if (instance.defaultTarget.startsWith("/"))
                instance.defaultTarget = instance.defaultTarget.substring(1);
            // remove(Object) drops only the first "Android" entry. Entries such as "Android/obb"
            // are different strings and stay.
            if (instance.defaultMountFolders.contains("Android"))
                instance.defaultMountFolders.remove("Android");
            return config;
        } catch (Throwable tr) {
            // Any failure, including a parse error, is logged and its stack trace is appended to
            // log/exception.txt in the config folder. Errors while writing that log are ignored.
            Logger.error("Failed to read config: ", tr);
            try {
                File logDir = new File(getConfigDir(), "log");
                if (!logDir.exists()) logDir.mkdirs();
                File logFile = new File(logDir, "exception.txt");

                FileOutputStream logOut = new FileOutputStream(logFile, true);
                tr.printStackTrace(new PrintStream(logOut));
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Errors are logged and thrown on, so the caller can drop the partial file. getBytes uses the
     * platform default charset, and the caller owns os.
     */
    static void save(OutputStream os, RedirectConfiguration config) throws IOException {
        try {
            // Gson writes the non-transient fields, so version and the lists are stored but not
            // the transient runtime fields of packages and observers.
            os.write(GSON.toJson(config).getBytes());
            Logger.debug("config saved");
        } catch (Throwable tr) {
            Logger.error("failed to write config: ", tr);
            throw tr;
        }
    }

    public RedirectConfiguration(List<RedirectPackageInfo> packages, List<ObserverInfo> observers,
                                 String defaultTarget, List<String> defaultMountFolders, String use_else) {
        this.packages = packages;
        this.observers = observers;
        this.defaultTarget = defaultTarget;
        this.defaultMountFolders = defaultMountFolders;
        this.mediaPath = use_else;
    }
}
