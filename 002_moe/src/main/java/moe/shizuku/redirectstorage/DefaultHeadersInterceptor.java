/*
 * Request interceptor that rebuilds the outgoing request configuration with identification headers
 * added: package name, version name, version code, a fixed API version and the current locale.
 * Method, body and url are carried over unchanged, tags are copied into a new map, and the rebuilt
 * request is handed on through context.proceed.
 */
package moe.shizuku.redirectstorage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultHeadersInterceptor implements Transformer {

    public final String packageName;

    public final String versionName;

    public final String versionCode;

    public DefaultHeadersInterceptor(String packageName, String versionName, String versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    // Rebuilds the request with the app identification headers added.
    @Override
    public final Response transform(RequestContext context) {
        RequestConfig config = context.config;
        new LinkedHashMap<>();
        String method = config.method;
        RequestBody body = config.body;
        Map tags = config.tags;
        Map tagsCopy;
        // Both branches produce a new map, so the rebuilt request does not share a mutable tag map
        // with the incoming one.
        if (tags.isEmpty()) {
            tagsCopy = new LinkedHashMap<>();
        } else {
            tagsCopy = new LinkedHashMap<>(tags);
        }

        Headers.Builder builder = config.headers.newBuilder();
        builder.add("Package-Name", packageName);
        builder.add("Version-Name", versionName);
        builder.add("Version-Code", versionCode);
        builder.add("Api-Version", "2");
        builder.add("Locale", Locale2.current.toString());

        HttpUrl url = config.url;
        // A request without a url cannot be rebuilt, so this fails with IllegalStateException
        // before anything is passed on.
        if (url == null) {
            throw new IllegalStateException("url == null".toString());
        }
        Headers headers = builder.build();
        byte[] emptyBytes = HttpUtil.EMPTY_BYTE_ARRAY;
        // An empty tag map becomes the shared empty map instance; otherwise a read-only copy of
        // the copied tags is used.
        Map immutableTags = tagsCopy.isEmpty() ? EmptyMap.INSTANCE
                : Collections.unmodifiableMap(new LinkedHashMap<>(tagsCopy));

        return context.proceed(new RequestConfig(url, method, headers, body, immutableTags));
    }
}
