package moe.shizuku.redirectstorage;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app's help entries (help.json of the assets): links the screens open by entry id.
 */
public final class ConfigStore {

    private static HelpEntity[] entries;

    /** The help entry of id, or null when there is none. */
    public static synchronized HelpEntity get(Context context, String id) {
        if (entries == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("help.json"), StandardCharsets.UTF_8)) {
                entries = SRApplication.gson.fromJson(reader, HelpEntity[].class);
            } catch (IOException e) {
                entries = new HelpEntity[0];
            }
        }
        for (HelpEntity entry : entries) {
            if (id.equals(entry.entryId)) {
                return entry;
            }
        }
        return null;
    }

    /** Opens the help entry of id, when there is one. */
    public static void open(Context context, String id) {
        HelpEntity help = get(context, id);
        if (help != null) {
            help.openLink(context);
        }
    }
}
