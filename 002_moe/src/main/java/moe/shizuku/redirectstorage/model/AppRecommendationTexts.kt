/*
 * Holds the localized recommendation texts parsed from JSON in one shared companion instance. That
 * instance is filled once from a bundled asset, or replaced by a fetched copy that is refreshed
 * only after a ten-minute cache window. Companion lookups resolve keys against its maps and fall
 * back to an English "NOT FOUND" placeholder. PresetText resolves its text for the app locale and
 * picks an icon and a colour by key. PresetOrCustomTextList joins entries into one HTML string
 * separated by <br>.
 */
package moe.shizuku.redirectstorage.model

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import moe.shizuku.redirectstorage.Description
import moe.shizuku.redirectstorage.ErrorReporter
import com.google.gson.annotations.SerializedName as FieldAlias
import moe.shizuku.redirectstorage.AppPrefs
import moe.shizuku.redirectstorage.ApplicationHelper
import moe.shizuku.redirectstorage.R
import moe.shizuku.redirectstorage.SRApplication

/**
 * Each map is keyed by a preset key; colors is looked up with PresetText.key, so a text and its
 * colour share that key.
 */
data class AppRecommendationTexts(
    @FieldAlias("colors")
    private val colors: Map<String, Color> = hashMapOf(),
    @FieldAlias("recommendations")
    private val recommendations: Map<String, PresetText> = hashMapOf(),
    @FieldAlias("behaviors")
    private val behaviors: Map<String, PresetText> = hashMapOf(),
    @FieldAlias("accessible_folder")
    private val accessibleFolder: Map<String, PresetText> = hashMapOf(),
    @FieldAlias("export_folder_title")
    private val exportFolderTitle: Map<String, PresetText> = mutableMapOf(),
    @FieldAlias("export_folder")
    private val exportFolder: Map<String, PresetText> = hashMapOf()
) {

    /**
     * Colour ints for the two UI modes; getThemeColor chooses one of them.
     */
    data class Color(
        val light: Int,
        val dark: Int
    ){
        companion object {
            val gsonAdapter = `AppRecommendationTexts$Color$Companion$GsonAdapter`()
        }
    }

    class PresetText(@JvmField val key: String? = null, @JvmField val iconKey: String? = null): Description() {
        companion object {
            val gsonAdapter = `AppRecommendationTexts$PresetText$Companion$GsonAdapter`()

            fun resolveText(text: PresetText): String {
                return text.getText(AppPrefs.getLocale())
            }
        }

        fun getIconDrawable(context: Context): Drawable? {
            // A null or unknown iconKey yields id 0 and so no drawable; for example "check" gives
            // ic_check.
            val id = iconKey?.let { ICON_RESOURCES[iconKey] ?: 0} ?: 0
            return if (id != 0) context.getDrawable(id) else null
        }

        fun getThemeColor(context: Context): Int? {
            // Returns null when nothing is loaded or the key has no colour; night mode is detected
            // by masking uiMode with the night-yes bit.
            val color = instance?.colors?.get(key) ?: return null
            return if (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_YES == Configuration.UI_MODE_NIGHT_YES) color.dark
            else color.light
        }
    }

    data class PresetOrCustomText(
        @JvmField val presetKey: String? = null,
        @JvmField val custom: PresetText? = null
    ) {
        /**
         * The preset key wins over custom text; if neither is set the result is the literal
         * "(null)".
         */
        fun resolve(getPreset: (String) -> PresetText): String {
            return if (presetKey != null) {
                PresetText.resolveText(getPreset(presetKey))
            } else custom?.let(PresetText::resolveText) ?: "(null)"
        }

        companion object {
            val gsonAdapter = `AppRecommendationTexts$PresetOrCustomText$Companion$GsonAdapter`()
        }
    }

    class PresetOrCustomTextList: ArrayList<PresetOrCustomText>() {
        fun toHtml(getPreset: (String) -> PresetText): String {
            val builder = StringBuilder()
            // Example: two presets resolving to "A." and "B." produce "A. <br>B. ", with a space
            // after each period and no break after the last item.
            forEachIndexed { index, item ->
                item.apply {
                    var disabledSuffixNewline = false
                    if (presetKey != null) {
                        // A key starting with '`' is literal text and is not followed by a line break
                        if (presetKey.isNotEmpty() && presetKey[0] == '`') {
                            builder.append(presetKey.substring(1))
                            disabledSuffixNewline = true
                        } else builder.append(PresetText.resolveText(getPreset(presetKey)))
                    } else if (custom != null) {
                        builder.append(PresetText.resolveText(custom))
                    }
                    // This checks the whole builder, so a trailing period left by an earlier item
                    // or by literal text also gets the space.
                    if (builder.lastOrNull() == '.') {
                        builder.append(" ")
                    }
                    // Literal entries and the final item get no <br>, so literal text runs
                    // straight into the next entry.
                    if (!disabledSuffixNewline && index != size - 1) {
                        builder.append("<br>")
                    }
                }
            }
            return builder.toString()
        }

        companion object {
            val gsonAdapter = `AppRecommendationTexts$PresetOrCustomTextList$Companion$GsonAdapter`()
        }
    }

    companion object {
        /**
         * Null until one of the loaders succeeds; getThemeColor and the lookups below read it.
         */
        @JvmField
        var instance: AppRecommendationTexts? = null

        // the Java lookups read these maps of the loaded texts
        @JvmStatic
        fun getAccessibleFolder(texts: AppRecommendationTexts) = texts.accessibleFolder

        @JvmStatic
        fun getBehaviors(texts: AppRecommendationTexts) = texts.behaviors

        @JvmStatic
        fun getExportFolder(texts: AppRecommendationTexts) = texts.exportFolder

        @JvmStatic
        fun getExportFolderTitle(texts: AppRecommendationTexts) = texts.exportFolderTitle

        /**
         * Only these four iconKey names map to drawables; any other name shows no icon.
         */
        private val ICON_RESOURCES = linkedMapOf(
            "check" to R.drawable.ic_check,
            "cancel" to R.drawable.ic_cancel,
            "warning" to R.drawable.ic_warning_outlined,
            "question" to R.drawable.ic_question
        )

        /**
         * A missing instance or key gives a placeholder that has only an "en" entry naming the
         * key.
         */
        fun getRecommendation(s: String): PresetText {
            return instance?.recommendations?.let { it[s] }
                ?: PresetText().apply {
                    put("en", "NOT FOUND: $s")
                }
        }

        /**
         * Uses the same "NOT FOUND" fallback as getRecommendation, but reads the export folder
         * title map.
         */
        fun getExportFolderTitleText(s: String): PresetText {
            return instance?.exportFolderTitle?.let { it[s] }
                ?: PresetText().apply {
                    put("en", "NOT FOUND: $s")
                }
        }

        fun loadFromAssets(context: Context) {
            // Skips loading once any instance exists, so it never overwrites a copy fetched by
            // loadAsync.
            if (instance != null) return

            try {
                val reader = BufferedReader(InputStreamReader(context.assets.open("app_recommendation_data.json")))
                val json = StringBuilder().apply {
                    // Reads the whole asset in 8192-char chunks; the loop stops when read returns
                    // -1 at end of stream.
                    val buffer = CharArray(8192)
                    var read: Int
                    while (reader.read(buffer, 0, buffer.size).also { read = it } > 0) {
                        append(buffer, 0, read)
                    }
                }.toString()
                instance = SRApplication.gson.fromJson(json, AppRecommendationTexts::class.java)
            } catch (e: IOException) {
                // On an IO error the instance stays null, so a later call tries the asset again.
                e.printStackTrace()
                ErrorReporter.report(e)
            }
        }

        suspend fun loadAsync(context: Context) {
            // expiresAtMillis starts at 0, so the first call always fetches; a success sets the
            // expiry to now plus 600000 ms. A failed or empty response leaves the expiry
            // unchanged, so the next call retries.
            if (expiresAtMillis < System.currentTimeMillis()) {
                val response = ApplicationHelper.asApplication(context).api.fetchLatest()
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        instance = body
                        expiresAtMillis = System.currentTimeMillis() + CACHE_DURATION_MS
                    }
                }
            }
        }

        /**
         * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
         */
        private val CACHE_DURATION_MS = 10 * 60 * 1000L
        private var expiresAtMillis = 0L
    }
}
