/*
 * Builds one component from a context and names the factory classes it depends on.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.List;

public interface ComponentFactory<T> {
    List<Class<? extends ComponentFactory<?>>> getDependencies();

    T create(Context context);
}
