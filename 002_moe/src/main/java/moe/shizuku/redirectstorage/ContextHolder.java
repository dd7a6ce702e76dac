/*
 * Shares an application Context and a copy-on-write listener set; the context is volatile, so a
 * write is visible across threads.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public volatile Context appContext;
}
