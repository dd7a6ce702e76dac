/*
 * Runnable HTTP task that, when run, hands its stored path, host, headers and listener to an
 * HttpExecutor and passes itself as the RequestOptions callback. The executor's result or error
 * comes back to this object, which forwards it unchanged to the delegate it was built with.
 */
package moe.shizuku.redirectstorage;

import java.util.Map;

public abstract class DelegatingTask implements Runnable, HttpTask, RequestOptions {
    public final RequestOptions delegate;
    public final Map<String, String> headers;
    public final HttpExecutor.ResponseCallback listener;
    public final String path;
    public final String protocolHost;
    public final HttpExecutor source;

    public DelegatingTask(HttpExecutor executor, String path, String protocolHost, Map<String, String> headers, HttpExecutor.ResponseCallback listener, RequestOptions delegate) {
        this.source = executor;
        this.path = path;
        this.protocolHost = protocolHost;
        this.headers = headers;
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        this.source.execute(this.path, this.protocolHost, this.headers, this.listener, this);
    }

    @Override // moe.shizuku.redirectstorage.RequestOptions
    public final void onResult(HttpResult result) {
        this.delegate.onResult(result);
    }

    @Override // moe.shizuku.redirectstorage.RequestOptions
    public void onError(Exception exception) {
        this.delegate.onError(exception);
    }
}
