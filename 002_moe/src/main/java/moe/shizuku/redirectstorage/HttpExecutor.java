/*
 * Contract for running one HTTP request: execute takes the method, body data, headers, a
 * ResponseCallback and options, and returns an HttpResponse.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;

public interface HttpExecutor extends Closeable {

    HttpResponse execute(String method, String data, Map<String, String> headers, ResponseCallback callback, RequestOptions options);

    void release();

    interface ResponseCallback {

        String getBody() throws JSONException;

        void onResponse(URL url, Map<String, String> headers);
    }
}
