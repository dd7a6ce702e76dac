/*
 * Holds one storage redirect rule that Gson reads and writes through the annotated fields. The
 * constructor turns a pattern string into the matcher: a leading "@" makes it a preset key, and
 * any other text becomes custom text. matches and toObserverInfo both rebuild that pattern string
 * from the matcher, so a rule built from "@x" compares and exports as "@x" again. getTitle
 * resolves the matcher through RuleKeyFunction.
 */
package moe.shizuku.redirectstorage.model;

import kotlin.Unit;
import moe.shizuku.redirectstorage.Description;
import moe.shizuku.redirectstorage.ObserverInfo;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts.PresetOrCustomText;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts.PresetText;

public final class Rule {

    /**
     * Starts at -1, but the constructor always overwrites it with its argument.
     */
    public int priority = -1;

    /**
     * Written to JSON as "title"; when reading, Gson also accepts the older "summary" key.
     */
    @SerializedName(alternate = "summary", value = "title")
    private PresetOrCustomText matcher;
    @SerializedName("description")
    private Description description;
    @SerializedName("source")
    private final String source;
    @SerializedName("target")
    private final String target;
    @SerializedName("call_media_scan")
    private boolean callMediaScan;
    @SerializedName("add_to_downloads")
    private boolean addToDownloads;
    @SerializedName("allow_child")
    private boolean allowChild;
    @SerializedName("allow_temp")
    private boolean allowTemp;
    @SerializedName("mask")
    private String mask;
    public String extra;
    public String comment;
    /**
     * Transient fields are skipped by Gson, so pattern, pending, sticky and hidden are never
     * saved; the constructor does not assign pattern either.
     */
    public transient String pattern;
    public String label;
    public boolean enabled;
    public transient boolean pending;
    public transient boolean sticky;
    public transient boolean hidden;


    public Rule(
            int priority,
            String pattern,
            String source,
            String target,
            String mask,
            String extra,
            boolean callMediaScan,
            boolean addToDownloads,
            boolean allowChild,
            boolean allowTemp,
            boolean enabled) {

        // For example, "@music" becomes preset key "music", while "Pictures/App" becomes custom
        // text with "Pictures/App" stored under the key "_". The match is case-sensitive.
        PresetOrCustomText matcher;
        // a leading "@" names a preset key instead of literal text
        if (StringsKt.startsWith(pattern, "@", false)) {
            matcher = new PresetOrCustomText(pattern.substring(1), null);
        } else {
            PresetText presetText = new PresetText(null, null);
            presetText.put("_", pattern);
            Unit unit = Unit.INSTANCE;
            matcher = new PresetOrCustomText(null, presetText);
        }

        this.matcher = matcher;
        this.source = source;
        this.target = target;
        this.callMediaScan = callMediaScan;
        this.addToDownloads = addToDownloads;
        this.allowChild = allowChild;
        this.allowTemp = allowTemp;
        this.mask = mask;
        this.extra = extra;
        this.priority = priority;
        this.enabled = enabled;
    }

    /**
     * Two rules match when they have the same class, the same source and target ignoring case
     * ("/Download" equals "/download"), equal masks (two nulls are equal) and the same rebuilt
     * pattern string.
     */
    public final boolean matches(Rule rule) {
        if (this == rule) {
            return true;
        }

        if (rule == null || !Intrinsics.areEqual(this.getClass(), rule.getClass())) {
            return false;
        }

        if (!StringsKt.equals(getTarget(), rule.getTarget(), true)
                || !StringsKt.equals(getSource(), rule.getSource(), true)
                || !Intrinsics.areEqual(mask, rule.mask)) {
            return false;
        }

        String pattern;
        Description matcher = this.matcher.custom;
        if (matcher != null) {
            pattern = matcher.getText();
        } else {
            pattern = null;
        }
        // With no custom text the pattern becomes "@" plus the preset key, the form the
        // constructor accepts. So custom text "@x" and preset key "x" compare equal, and a null
        // key gives "@null".
        if (pattern == null) {
            pattern = '@' + this.matcher.presetKey;
        }
        String matcher1 = rule.matcher.custom != null
                ? rule.matcher.custom.getText()
                : null;
        if (matcher1 == null) {
            matcher1 = '@' + rule.matcher.presetKey;
        }
        if (!Intrinsics.areEqual(pattern, matcher1)) {
            return false;
        }

        return true;
    }

    /**
     * Copies every routing field into an ObserverInfo and rebuilds the pattern string the same way
     * matches does.
     */
    public final ObserverInfo toObserverInfo() {
        String extra = this.extra;
        int priority = this.priority;
        boolean enabled = this.enabled;
        Description matcher = this.matcher.custom;
        String matcher1;
        if (matcher != null) {
            matcher1 = matcher.getText();
        } else {
            matcher1 = null;
        }
        if (matcher1 == null) {
            matcher1 = "@" + this.matcher.presetKey;
        }
        String source = this.source;
        String target = this.target;
        boolean callMediaScan = this.callMediaScan;
        boolean addToDownloads = this.addToDownloads;
        boolean allowChild = this.allowChild;
        boolean allowTemp = this.allowTemp;
        String mask = this.mask;
        return new ObserverInfo(priority, extra, matcher1, source, target, mask, enabled, callMediaScan, addToDownloads, allowChild, allowTemp);
    }

    public final String getDescription() {
        Description holder = description;
        // Returns null when no description was set or deserialized.
        return holder != null ? holder.getText() : null;
    }

    public final String getTitle() {
        // RuleKeyFunction maps each preset key to its export folder title text.
        return matcher.resolve(RuleKeyFunction.INSTANCE);
    }

    public final void setMatcher(PresetOrCustomText presetOrCustomText) {
        matcher = presetOrCustomText;
    }

    public final String getTarget() {
        return target;
    }

    public final Description getDescriptionHolder() {
        return description;
    }

    public final PresetOrCustomText getMatcher() {
        return matcher;
    }

    public final String getSource() {
        return source;
    }

    public final void setDescription(Description description) {
        this.description = description;
    }
}
