/*
 * Creates a new FilterController on each produce call; HomeFragment passes INSTANCE when it builds
 * its settings view model.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class SettingsFactory extends Lambda implements ResultProvider {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    public SettingsFactory() {
        super(0);
    }

    @Override
    public final Object produce() {
        return new FilterController();
    }
}
