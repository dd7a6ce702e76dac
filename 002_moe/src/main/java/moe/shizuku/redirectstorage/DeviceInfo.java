/*
 * Records the device's API level, its default locale as a BCP 47 language tag, and its
 * manufacturer when constructed. Gson writes these under the keys api, locale and manufacturer.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import android.os.Build;

import java.util.Locale;

public final class DeviceInfo {

    @SerializedName("api")
    private final int apiLevel;

    @SerializedName("locale")
    private final String locale;

    @SerializedName("manufacturer")
    private final String manufacturer;

    public DeviceInfo() {
        this.apiLevel = Build.VERSION.SDK_INT;
        this.locale = Locale.getDefault().toLanguageTag();
        this.manufacturer = Build.MANUFACTURER;
    }
}
