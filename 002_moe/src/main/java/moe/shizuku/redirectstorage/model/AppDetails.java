/*
 * Holds per-app details that Gson reads from JSON by the serialized names on its fields, and turns
 * them into display strings and drawables. Text pieces are stored as preset keys or custom text
 * and are resolved through the lookup function objects: TitleLookup for the title, BehaviorsLookup
 * for behaviors, and the folder lookups inside the nested AccessibleFolders and ExportFolders.
 * Theme color and icon share one order: preset key, then custom text, then the entry for a null
 * key. The getters that build localized strings need a Context.
 */
package moe.shizuku.redirectstorage.model;

import com.google.gson.annotations.SerializedName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import moe.shizuku.redirectstorage.HtmlBuilder;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RedirectRule;

public class AppDetails {

    public final AppRecommendationTexts.PresetOrCustomText getRecommendation() {
        return recommendation;
    }

    /**
     * Null when there is no recommendation; otherwise the recommendation resolves itself with
     * TitleLookup as the key-to-text function.
     */
    public final String getRecommendationTitle() {
        return recommendation == null ? null
                : recommendation.resolve(TitleLookup.INSTANCE);
    }

    public final List<String> getNonStandardFiles() {
        return nonStandardFiles;
    }

    public final String getCategory() {
        return category;
    }

    /**
     * Null without behaviors; otherwise the list renders itself as HTML, mapping preset keys
     * through BehaviorsLookup.
     */
    public final String getBehaviorsText() {
        return behaviors == null ? null
                : behaviors.toHtml(BehaviorsLookup.INSTANCE);
    }

    /**
     * The stored timestamp is scaled by 1000 because DateUtils takes milliseconds, so it is read
     * as seconds; e.g. a stored 90 becomes 90000 ms, then shown relative to the current time with
     * a minimum resolution of 0 ms.
     */
    public String getLastUpdateText(Context context) {
        VersionInfo versionInfo = lastUpdate;
        if (versionInfo == null) {
            return context.getString(R.string.r_app_more_last_update_unknown);
        }
        return context.getString(R.string.r_app_more_last_update,
                DateUtils.getRelativeTimeSpanString(versionInfo.getTimestamp() * 1000,
                        System.currentTimeMillis(), 0).toString());
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise each author becomes a bold HTML
     * fragment appended in list order, with the DEVELOPER marker swapped for a localized string
     * resource, and the built HTML is placed into the authors format string.
     */
    public String getAuthorsText(Context context) {
        if (authors == null || authors.isEmpty()) {
            return "";
        }
        HtmlBuilder builder = new HtmlBuilder(context);
        builder.limit = Integer.MAX_VALUE;
        for (String author : authors) {
            if ("DEVELOPER".equals(author)) {
                HtmlBuilder.append(builder, String.format("<b>%s</b>",
                        context.getString(2131820664)));
            } else {
                HtmlBuilder.append(builder, String.format("<b>%s</b>", author));
            }
        }
        return context.getString(R.string.r_app_more_authors, builder.build());
    }

    /**
     * Returns the recommendation's getThemeColor value. A preset key wins over custom text.
     * With neither, it uses the recommendation for a null key. It returns null only when there is
     * no recommendation.
     */
    public Integer getThemeColor(Context context) {
        if (recommendation == null) {
            return null;
        }
        if (recommendation.presetKey != null) {
            return AppRecommendationTexts.Companion.getRecommendation(recommendation.presetKey)
                    .getThemeColor(context);
        }
        AppRecommendationTexts.PresetText custom = recommendation.custom;
        return custom != null ? custom.getThemeColor(context)
                : AppRecommendationTexts.Companion.getRecommendation(null).getThemeColor(context);
    }

    /**
     * Uses the same order as getThemeColor: preset key, then custom text, then the null-key entry.
     */
    public Drawable getIcon(Context context) {
        if (recommendation == null) {
            return null;
        }
        // IconLookup only forwards to getRecommendation, so this follows the same lookup that
        // getThemeColor calls directly.
        IconLookup lookup = IconLookup.INSTANCE;
        if (recommendation.presetKey != null) {
            return ((AppRecommendationTexts.PresetText) lookup.invoke(recommendation.presetKey))
                    .getIconDrawable(context);
        }
        AppRecommendationTexts.PresetText custom = recommendation.custom;
        return custom != null ? custom.getIconDrawable(context)
                : ((AppRecommendationTexts.PresetText) lookup.invoke(null)).getIconDrawable(context);
    }

    /**
     * Gson maps JSON names through SerializedName, so renaming a Java field is harmless but
     * changing an annotation value stops existing JSON from filling that field.
     */
    @SerializedName("package")
    private String packageName = null;

    /**
     * Null when the JSON has no last_update; getLastUpdateText then shows the unknown-update
     * string.
     */
    @SerializedName("last_update")
    private VersionInfo lastUpdate = null;

    /**
     * Null means no recommendation, which makes the title, theme color and icon getters return
     * null.
     */
    @SerializedName("recommendation")
    private AppRecommendationTexts.PresetOrCustomText recommendation = null;

    @SerializedName("behaviors")
    private AppRecommendationTexts.PresetOrCustomTextList behaviors = null;

    @SerializedName("non_standard_files")
    private List<String> nonStandardFiles = null;

    @SerializedName("accessible_folders")
    private AccessibleFolders accessibleFolders = null;

    @SerializedName("export_folders")
    private ExportFolders exportFolders = null;

    @SerializedName("app_category")
    private String category = null;

    public final AccessibleFolders getAccessibleFolders() {
        return accessibleFolders;
    }

    public final ExportFolders getExportFolders() {
        return exportFolders;
    }

    @SerializedName("authors")
    private List<String> authors = null;

    /**
     * Gson uses this constructor when present, leaving every field null until the JSON fills it.
     */
    public AppDetails() {}

    /** The package the rule is for. */
    public final String getName() {
        return packageName;
    }

    /**
     * Shared instance with every field null; its getters return null, an empty authors text or the
     * unknown-update string.
     */
    public static final AppDetails EMPTY = new AppDetails();

    /**
     * Leaves category and authors null, so objects built here report no category and an empty
     * authors text.
     */
    public AppDetails(String packageName, VersionInfo lastUpdate,
                      AppRecommendationTexts.PresetOrCustomText recommendation,
                      AppRecommendationTexts.PresetOrCustomTextList behaviors,
                      List<String> nonStandardFiles,
                      AccessibleFolders accessibleFolders,
                      ExportFolders exportFolders) {
        this.packageName = packageName;
        this.lastUpdate = lastUpdate;
        this.recommendation = recommendation;
        this.behaviors = behaviors;
        this.nonStandardFiles = nonStandardFiles;
        this.accessibleFolders = accessibleFolders;
        this.exportFolders = exportFolders;
    }

    /**
     * Version name, code and timestamp of the latest update; getLastUpdateText reads the timestamp
     * as seconds.
     */
    public static class VersionInfo {

        @SerializedName("version_name")
        private String versionName;

        @SerializedName("version_code")
        private long versionCode;

        @SerializedName("timestamp")
        private long timestamp;

        public VersionInfo(long timestamp, String versionName, long versionCode) {
            this.timestamp = timestamp;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public final String getVersionName() {
            return versionName;
        }

        public final long getVersionCode() {
            return versionCode;
        }

        public final long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Recommendation texts plus a map from folder key to RedirectRule; the constructor takes a
     * LinkedHashMap, which keeps insertion order.
     */
    public static final class AccessibleFolders {

        @SerializedName("recommendations")
        private AppRecommendationTexts.PresetOrCustomTextList recommendations = null;

        @SerializedName("data")
        private Map<String, RedirectRule> data = null;

        public AccessibleFolders(AppRecommendationTexts.PresetOrCustomTextList recommendations,
                                 LinkedHashMap<String, RedirectRule> data) {
            this.recommendations = recommendations;
            this.data = data;
        }

        /**
         * Null without recommendations; otherwise keys resolve through AccessibleFoldersLookup,
         * which yields a NOT FOUND placeholder for unknown keys.
         */
        public final String getRecommendationsText() {
            return recommendations == null ? null
                    : recommendations.toHtml(AccessibleFoldersLookup.INSTANCE);
        }

        public final Map<String, RedirectRule> getData() {
            return data;
        }
    }

    /**
     * Same shape as AccessibleFolders, but map values are Rule and preset keys resolve through
     * ExportFoldersLookup.
     */
    public static final class ExportFolders {

        @SerializedName("recommendations")
        private AppRecommendationTexts.PresetOrCustomTextList recommendations = null;

        @SerializedName("data")
        private Map<String, Rule> data = null;

        public ExportFolders(AppRecommendationTexts.PresetOrCustomTextList recommendations,
                             LinkedHashMap<String, Rule> data) {
            this.recommendations = recommendations;
            this.data = data;
        }

        public final String getRecommendationsText() {
            return recommendations == null ? null
                    : recommendations.toHtml(ExportFoldersLookup.INSTANCE);
        }

        public final Map<String, Rule> getData() {
            return data;
        }
    }
}
