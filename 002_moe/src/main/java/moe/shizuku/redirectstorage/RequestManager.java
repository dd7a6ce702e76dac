/*
 * Runs HTTP requests as HttpRequestTask AsyncTasks on AsyncTask's shared thread pool, passing each
 * task this manager as its listener. close cancels every task in the tasks set and empties it. If
 * the pool rejects a task, the error is not thrown to the caller; it goes to that request's
 * onError on the main thread.
 */
package moe.shizuku.redirectstorage;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public final class RequestManager implements HttpExecutor, HttpRequestTask.Listener {
    public final HashSet<HttpRequestTask> tasks = new HashSet<>();
    public final boolean enabled;

    public RequestManager() {
        this.enabled = true;
    }

    @Override // moe.shizuku.redirectstorage.HttpExecutor
    public final void close3() {
    }

    @Override // moe.shizuku.redirectstorage.HttpExecutor
    public final synchronized void close() {
        if (this.tasks.size() > 0) {
            this.tasks.size();
            for (HttpRequestTask task : this.tasks) {
                // cancel(true) lets the task's thread be interrupted if the task is already
                // running.
                task.cancel(true);
            }
            this.tasks.clear();
        }
    }

    @Override // moe.shizuku.redirectstorage.HttpExecutor
    public final Marker3 execute(String baseUrl, String path, Map<String, String> params, HttpExecutor.ResponseCallback responseCallback, RequestOptions requestOptions) {
        AsyncTask<Void, Void, Object> task = new HttpRequestTask(baseUrl, path, params, responseCallback, requestOptions, this, this.enabled);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (RejectedExecutionException e) {
            KotlinFactory.runOnMainThread(new RejectedExecutionRunnable(requestOptions, e));
        }
        // A new NoOpCall is returned whether or not the task was accepted.
        return new NoOpCall();
    }
}
