/*
 * Static accessors over one shared SharedPreferences instance, reading and writing settings such
 * as list sort order, multi-user display, online rule approval, a custom repository owner and
 * name, and display language. Every accessor goes through getPreferences, so the preferences field
 * must be assigned before any of them is called. Writes use apply, which commits asynchronously.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

public final class AppPrefs {

        public static SharedPreferences preferences;

        public static boolean initialized;

        public static boolean showMultiUser;

        public static boolean onlineRulesEnabled;

        public static boolean customRepoEnabled;

        /**
         * Returns the stored instance, or null when it has not been assigned.
         */
        public static final SharedPreferences getPreferences() {
            SharedPreferences current = preferences;
            if (current != null) {
                return current;
            }
            return null;
        }

        public static final void setListSort(int sort) {
            getPreferences().edit().putInt("list_sort", sort).apply();
        }

        public static final boolean isShowMultiUser() {
            return getPreferences().getBoolean("show_multi_user", true);
        }

        /**
         * True only when online rules are enabled (default true) and the approval value equals 1;
         * the unset default of -1 counts as not approved, so enabled with approval 0 gives false.
         */
        public static final boolean isOnlineRulesApproved() {
            return getPreferences().getBoolean("online_rules_enabled", true) && getPreferences().getInt("online_rules_approved", -1) == 1;
        }

        public static final boolean isCustomRepoEnabled() {
            return getPreferences().getBoolean("custom_repo_enabled", false);
        }

        /**
         * Falls back to a built-in owner only when the key is absent; an empty stored string is
         * returned as is.
         */
        public static final String getCustomRepoOwner() {
            String owner = getPreferences().getString("custom_repo_owner", (String) null);
            return owner == null ? "ExampleOrg" : owner;
        }

        public static final String getCustomRepoName() {
            String name = getPreferences().getString("custom_repo_name", (String) null);
            return name == null ? "StorageRedirect-assets" : name;
        }

        public static final void setOnlineRulesApproved(int value) {
            getPreferences().edit().putInt("online_rules_approved", value).apply();
        }

        /**
         * A missing or empty value, or the literal SYSTEM, selects the JVM default locale; any
         * other value is parsed as a BCP 47 language tag such as zh-CN.
         */
        public static final Locale getLocale() {
            String language = getPreferences().getString("language", (String) null);
            return !TextUtils.isEmpty(language) && !Intrinsics.areEqual("SYSTEM", language) ? Locale.forLanguageTag(language) : Locale.getDefault();
        }
}
