/*
 * Runs a Callable on whichever thread calls run(), then posts the result to a Handler, so the
 * DataConsumer receives it on that Handler's thread through a CallbackPoster.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class CallableTask<T> implements Runnable {
    public final Callable<T> task;
    public final DataConsumer<T> callback;
    public final Handler handler;

    public CallableTask(Handler handler, CallableSource task, ResultSink callback) {
        this.task = (Callable<T>) task;
        this.callback = (DataConsumer<T>) callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        T result = null;
        try {
            // A thrown exception leaves result null, so the callback cannot tell a failure from a
            // call that returned null.
            result = task.call();
        } catch (Exception e) {
            // on failure the callback receives null
        }
        // The post happens after both success and failure, so each run() schedules exactly one
        // callback.
        handler.post(new CallbackPoster<>(callback, result));
    }
}
