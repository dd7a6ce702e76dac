/*
 * Gson type token for reading an ArrayList of RemoteConfig.ModuleInfo.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class NotificationActionsTypeToken extends TypeToken<ArrayList<RemoteConfig.ModuleInfo>> {
}
