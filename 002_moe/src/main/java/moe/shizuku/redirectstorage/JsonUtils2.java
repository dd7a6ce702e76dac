/*
 * Converts Description objects to and from JSON with one shared Gson instance. Any exception is
 * printed and turned into a null result, so callers must handle null for bad input.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.Gson;

public final class JsonUtils2 {

    public static final Gson GSON = new Gson();

    public static String toJson(Description value) {
        try {
            return GSON.toJson(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Description fromJson(String json) {
        try {
            return GSON.fromJson(json, Description.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
