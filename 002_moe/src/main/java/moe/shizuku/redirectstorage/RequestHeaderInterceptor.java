/*
 * Request filter that adds device and client headers to each outgoing request before passing it
 * down the chain. A static block works out a readable device name once, from the build
 * manufacturer and model. transform copies the config's tags and rebuilds the request with a
 * force-network Cache-Control header and headers for device, instance id, locale, time zone and
 * client version. It then proceeds with a new config carrying the same url, method and body.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public final class RequestHeaderInterceptor implements RequestFilter {
    public final SettingsSource settings;

    public static String manufacturer;
    public static String model;
    public static String deviceName;

    static {
        manufacturer = Build.MANUFACTURER;
        // An empty or null build value becomes the literal string "null".
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        } else {
            manufacturer = "null";
        }
        model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        } else {
            model = "null";
        }
        // The maker is not repeated when the model already starts with it, ignoring case. For
        // example, "google" with "Pixel 7" gives "Google Pixel 7", while "Samsung" with "Samsung
        // X" gives "Samsung X".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            deviceName = capitalize(model);
        } else {
            deviceName = capitalize(manufacturer) + " " + model;
        }
    }

    public RequestHeaderInterceptor(SettingsSource settings) {
        this.settings = settings;
    }

    /**
     * Uppercases only the first character; null or empty input returns an empty string.
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return String.valueOf(Character.toUpperCase(first)) + s.substring(1);
        }
    }

    @Override
    public final Response transform(RequestContext chain) {
        RequestConfig config = chain.config;
        new LinkedHashMap<>();
        String method = config.method;
        RequestBody body = config.body;
        Map tags = config.tags;
        Map newTags;
        // The copy keeps tag order and leaves the incoming config's map untouched.
        if (tags.isEmpty()) {
            newTags = new LinkedHashMap<>();
        } else {
            newTags = new LinkedHashMap<>(tags);
        }

        Request.Builder builder = config.request.newBuilder();
        String cacheControlString = CacheControl.FORCE_NETWORK.toString();
        // If the rendered directive were empty, the header would be removed rather than sent
        // blank.
        if (cacheControlString.length() == 0) {
            builder.removeHeader("Cache-Control");
        } else {
            builder.header("Cache-Control", cacheControlString);
        }
        String encodedDeviceName;
        try {
            // Spaces and non-ASCII characters in the device name are URL-encoded as UTF-8, so a
            // space becomes "+". UTF-8 is guaranteed on every Java platform, so the catch only
            // satisfies the checked exception.
            encodedDeviceName = URLEncoder.encode(deviceName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        builder.header("DeviceModel", encodedDeviceName);
        builder.header("DeviceInstanceId", DeviceIdProvider.getDeviceId());
        builder.header("Locale", Locale2.CURRENT.toString());
        builder.header("TimeZone", TimeZone.getDefault().getID());
        builder.header("Version", "3684");
        builder.header("API", "3");
        builder.header("Encoded", "true");

        HttpUrl url = config.url;
        // A config without a url fails here, after the headers are built and before anything
        // proceeds.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        Request request = builder.build();
        byte[] emptyBytes = ByteArrays.EMPTY;
        // No tags become the shared EmptyMap; otherwise the config gets an unmodifiable copy, so
        // later changes to newTags cannot reach it.
        Map builtTags = newTags.isEmpty() ? EmptyMap.INSTANCE : Collections.unmodifiableMap(new LinkedHashMap<>(newTags));
        return chain.proceed(new RequestConfig(url, method, request, body, builtTags));
    }
}
