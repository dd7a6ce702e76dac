/*
 * Holds the whole redirect setup, a versioned list of package entries and a list of observers, and
 * converts it to and from JSON with one shared Gson instance. getFile names where it is stored,
 * load parses a stream and returns null instead of throwing, and save writes the JSON text and
 * rethrows failures.
 */
package moe.shizuku.redirectstorage;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import moe.shizuku.redirectstorage.utils.LogUtils;

public class RedirectConfiguration {

    private static final String TAG = "StorageRedirect";
    private static final String FILE_NAME = "redirect_storage.json";

    private static Gson gson;

    /**
     * Resolves to <data dir>/system/redirect_storage.json, e.g.
     * /data/system/redirect_storage.json.
     */
    public static File getFile() {
        File dataDir = Environment.getDataDirectory();
        File systemDir = new File(dataDir, "system");
        return new File(systemDir, FILE_NAME);
    }

    public static RedirectConfiguration load(InputStream is) {
        RedirectConfiguration configuration;
        try {
            // Reads with the platform default charset, the same one getBytes() uses in save.
            configuration = gson.fromJson(new InputStreamReader(is), RedirectConfiguration.class);
        } catch (Throwable tr) {
            LogUtils.w("Failed to read config: ", tr);
            configuration = null;
        }

        return configuration;
    }

    static {
        // Runs once at class initialization, before load or save can reach gson.
        gson = new GsonBuilder()
                .create();
    }

    public int version = 1;
    public List<RedirectPackageInfo> packages;
    public List<ObserverInfo> observers;

    public RedirectConfiguration(List<RedirectPackageInfo> packages, List<ObserverInfo> observers) {
        this.packages = packages;
        this.observers = observers;
    }

    /**
     * Errors are logged and thrown on, so the caller can drop the partial file.
     */
    public static void save(OutputStream os, RedirectConfiguration configuration) throws IOException {
        try {
            String c = gson.toJson(configuration);
            os.write(c.getBytes());

            LogUtils.v("Config written: " + c);
        } catch (Throwable tr) {
            LogUtils.w("Failed to write config: ", tr);
            // Rethrowing the Throwable still compiles with only IOException declared, because the
            // try body can throw only IOException or unchecked throwables.
            throw tr;
        }
    }
}
