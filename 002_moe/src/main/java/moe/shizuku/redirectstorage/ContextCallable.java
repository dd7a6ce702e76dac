/*
 * Captures one font request (name, context, config and style flags) as a Callable, whose call
 * forwards all four unchanged to FontFetcher.getFont.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {
    public final String name;
    public final Context context;
    public final ContextConfig config;
    public final int flags;

    @Override
    public final Object call() {
        return FontFetcher.getFont(this.name, this.context, this.config, this.flags);
    }

    public ContextCallable(String name, Context context, ContextConfig contextConfig, int style) {
        this.name = name;
        this.context = context;
        this.config = contextConfig;
        this.flags = style;
    }
}
