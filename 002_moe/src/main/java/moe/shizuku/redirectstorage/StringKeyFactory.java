/*
 * Singleton CreationExtras key for a String-valued view model creation extra, shared through
 * INSTANCE.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class StringKeyFactory implements CreationExtras.Key<String> {
    public static final StringKeyFactory INSTANCE = new StringKeyFactory();
}
