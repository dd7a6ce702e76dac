/*
 * Returns a stored device identifier. When the stored value is missing or blank, it creates a
 * random UUID and saves it through the prefs editor. prefs must be set first, because getPrefs
 * returns null when it is unset.
 */
package moe.shizuku.redirectstorage;

import kotlin.text.StringsKt;
import java.util.UUID;

public final class DeviceIdProvider {

  public static PrefsStore prefs;

  public static final String getDeviceId() {
    String deviceId = getPrefs().getString("XXRpKf5RijI3x258", null);
    boolean isEmpty = deviceId == null || StringsKt.isBlank(deviceId);
    if (isEmpty) {
      deviceId = UUID.randomUUID().toString();

      PrefsStore.Editor edit = (PrefsStore.Editor) getPrefs().edit();
      edit.putString("XXRpKf5RijI3x258", deviceId);
      edit.apply();
    }
    return deviceId;
  }

  public static final PrefsStore getPrefs() {
    PrefsStore store = prefs;
    if (store != null) {
      return store;
    }
    return null;
  }
}
