/*
 * Sends a request once. If that attempt throws, yields null or fails, it retries a copy aimed at a
 * fixed secure host, keeping the method, headers and body. Only exceptions from the retry reach
 * the caller. The retry's tags are frozen into an unmodifiable copy, or into the shared empty map
 * when there are none.
 */
package moe.shizuku.redirectstorage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SecureApiInterceptor implements RequestFilter {
   @Override
   public final Response transform(RequestContext ctx) {
      RequestConfig req = ctx.request;
      RequestUrl origin = req.url;

      Response response = null;
      try {
         response = ctx.proceed(req);
      } catch (Throwable e) {
      }

      if (response != null && response.isSuccessful()) {
         return response;
      }

      // An unsuccessful response is closed here because it is discarded in favour of the retry.
      if (response != null) {
         response.close();
      }

      // Retry the same request against the secure host
      RequestUrl.Builder urlBuilder = req.url.newBuilder();
      urlBuilder.host("api-secure.storage.example");
      RequestUrl secureUrl = urlBuilder.build();
      new LinkedHashMap<>();
      String method = req.method;
      RequestBodyBase body = req.body;
      Map tags = req.tags;
      Map tagsCopy;
      if (tags.isEmpty()) {
         tagsCopy = new LinkedHashMap<>();
      } else {
         tagsCopy = new LinkedHashMap<>(tags);
      }
      HeaderList headers = req.headers.newBuilder().build();
      byte[] emptyBytes = HttpUtil.EMPTY_BYTE_ARRAY;
      Map finalTags = tagsCopy.isEmpty() ? EmptyMapHolder.INSTANCE : Collections.unmodifiableMap(new LinkedHashMap<>(tagsCopy));
      return ctx.proceed(new RequestConfig(secureUrl, method, headers, body, finalTags));
   }
}
