/*
 * Describes how one app is handled by a rule: its package, recommended and verified flags,
 * authors, observers, recommended mount directories and redirect target, and localized text for
 * the rule, its observers and its simple mounts. The description getters pass a LocalizedMap and
 * the current locale from LocaleProvider to resolveReason, and several getters return HTML
 * fragments built with <b>, <br> and <small>. The object crosses processes as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order. AppConfigurationBuilder
 * wraps a fresh instance, edits its observers and per-locale descriptions, and tracks recommended
 * and verified as nullable Booleans next to it.
 */
package moe.shizuku.redirectstorage.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import moe.shizuku.redirectstorage.AppSettings;
import moe.shizuku.redirectstorage.Deferred;
import moe.shizuku.redirectstorage.LocaleProvider;
import moe.shizuku.redirectstorage.LocalizedMap;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.ResourceUtils;
import moe.shizuku.redirectstorage.SerializedKey;
import moe.shizuku.redirectstorage.SimpleMountInfo;
import moe.shizuku.redirectstorage.utils.BooleanIntUtils;
import moe.shizuku.redirectstorage.utils.ListFormatter;

@Keep
public class AppConfiguration implements Parcelable {

    /**
     * Shared fallback instance. The static block sets isDefaultConfiguration once, at class load.
     * Every caller gets this same object, so any change made to it is seen everywhere.
     */
    public static final AppConfiguration DEFAULT = new AppConfiguration();
    static {
        DEFAULT.isDefaultConfiguration = true;
    }

    @SerializedKey(value = "package")
    protected String packageName;

    /**
     * Maps locales to text. Besides locale keys it may hold "internal", which names a string
     * resource through resolveReason, and "overwrite_default", which when "true" makes
     * getDescription(Context) return only the resolved text.
     */
    protected LocalizedMap description;

    protected boolean recommended;
    protected boolean verified;

    protected List<String> authors;
    protected List<ObserverInfo> observers;

    @SerializedKey(value = "mount_dirs")
    protected List<String> recommendedMountDirs;
    @SerializedKey(value = "redirect_target")
    protected String recommendedRedirectTarget;

    /**
     * Keyed by SimpleMountInfo.descriptionId, which is how getDescription(SimpleMountInfo) looks
     * entries up.
     */
    @SerializedKey(value = "simple_mounts_descriptions")
    protected Map<String, LocalizedMap> simpleMountsDescriptions;
    @SerializedKey(value = "simple_mounts")
    protected List<SimpleMountInfo> simpleMounts;
    /**
     * Each map carries "source" and "target" entries next to its locale texts, and
     * getDescription(ObserverInfo) matches on those two.
     */
    @SerializedKey(value = "observer_descriptions")
    protected List<LocalizedMap> observerDescriptions;
    @SerializedKey(value = "app_category")
    protected String appCategory;

    /**
     * Transient, so serializers that honour the modifier skip it, but writeToParcel still carries
     * it across.
     */
    protected transient boolean isDefaultConfiguration = false;

    public AppConfiguration() {
    }

    /**
     * authors, observers and recommendedMountDirs get new ArrayLists, so edits do not reach the
     * source. description, observerDescriptions, simpleMounts and simpleMountsDescriptions stay
     * shared references.
     */
    public AppConfiguration(AppConfiguration configuration) {
        this.packageName = configuration.packageName;
        this.description = configuration.description;
        this.recommended = configuration.recommended;
        this.verified = configuration.verified;
        this.authors = Deferred.of(() -> new ArrayList<>(configuration.authors)).getOrNull();
        this.observers = Deferred.of(() -> new ArrayList<>(configuration.observers)).getOrNull();
        this.isDefaultConfiguration = configuration.isDefaultConfiguration;
        this.recommended = configuration.recommended;
        this.recommendedMountDirs = Deferred.of(() -> new ArrayList<>(configuration.recommendedMountDirs)).getOrNull();
        this.recommendedRedirectTarget = configuration.recommendedRedirectTarget;
        this.simpleMounts = configuration.simpleMounts;
        this.simpleMountsDescriptions = configuration.simpleMountsDescriptions;
        this.observerDescriptions = configuration.observerDescriptions;
        this.appCategory = configuration.appCategory;
    }

    /**
     * Returns null for a null or empty map. An "internal" entry wins over any locale text: its
     * value x selects the resource named "reason_x" and x itself is passed as the fallback, so
     * internal="paid" looks up reason_paid. Otherwise the text for the given locale comes from
     * LocalizedMap.getForLocale.
     */
    public static String resolveReason(
            LocalizedMap reasons, Locale locale, Context context) {
        if (reasons == null || reasons.size() <= 0) {
            return null;
        }

        if (reasons.containsKey("internal")) {
            String reason = reasons.get("internal");
            return ResourceUtils.getStringOrDefault(context.getResources(), "reason_" + reason, reason);
        }

        return reasons.getForLocale(locale);
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isDefaultConfiguration() {
        return isDefaultConfiguration;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /**
     * Returns HTML. When overwrite_default is "true", the resolved description replaces all the
     * built text. Otherwise the result joins, in order: the verified or bad-behavior line, a
     * break, the recommendation line, the resolved reason if it is non-empty, and a line linking
     * to the new-issue page of the repository named by AppSettings owner and repo. The last two
     * parts each start with a small double break.
     */
    public String getDescription(Context context) {
        if (description != null && "true".equals(description.get("overwrite_default"))) {
            return resolveReason(description, LocaleProvider.getLocale(), context);
        }

        // This local shadows the description field, which is why the reason lookup below has to
        // name this.description.
        StringBuilder description = new StringBuilder();

        description.append(context.getString(isVerified() ?
                R.string.detail_description_no_bad_behavior : R.string.detail_description_bad_behavior));
        description.append("<br>");

        // There are three cases. Not recommended gives do_not_enable. Recommended with at least
        // one observer gives no_effect. Recommended with null or no observers gives
        // no_effect_no_link.
        description.append(context.getString(
                !isRecommended() ? R.string.detail_description_do_not_enable
                        : observers != null && !observers.isEmpty() ? R.string.detail_description_no_effect
                        : R.string.detail_description_no_effect_no_link));

        String reason = resolveReason(this.description, LocaleProvider.getLocale(), context);
        if (!TextUtils.isEmpty(reason)) {
            description.append("<small><br><br></small>");
            description.append(reason);
        }

        description.append("<small><br><br></small>");
        description.append(context.getString(R.string.detail_description_incorrect_rule,
                String.format("https://github.com/%1$s/%2$s/issues/new/choose", AppSettings.getOwner(), AppSettings.getRepo())));

        return description.toString();
    }

    /**
     * Returns the locale text of the first entry whose source and target both equal the
     * observer's. Objects.equals lets a null source or target match a missing key. info must be
     * non-null.
     */
    public String getDescription(ObserverInfo info) {
        if (observerDescriptions == null) {
            return null;
        }
        for (LocalizedMap map : observerDescriptions) {
            String source = map.get("source");
            String target = map.get("target");
            if (Objects.equals(info.source, source) && Objects.equals(info.target, target)) {
                return map.getForLocale(LocaleProvider.getLocale());
            }
        }
        return null;
    }

    /**
     * Returns null when there is no description table, the mount has no descriptionId, or the id
     * has no entry. Otherwise it returns the text for the current locale.
     */
    public String getDescription(SimpleMountInfo info) {
        if (simpleMountsDescriptions == null || info.descriptionId == null) {
            return null;
        }

        LocalizedMap map = simpleMountsDescriptions.get(info.descriptionId);
        if (map != null) {
            return map.getForLocale(LocaleProvider.getLocale());
        } else {
            return null;
        }
    }

    public int getRecommendationIcon() {
        return isRecommended() ? R.drawable.ic_check_circle_24dp : R.drawable.ic_cancel_24dp;
    }

    /**
     * Returns a theme attribute id, not a color, so callers must resolve it against a theme.
     */
    public int getRecommendationIconColor() {
        return isRecommended() ? R.attr.colorSafe : R.attr.colorAlert;
    }

    public int getRecommendationText() {
        return isRecommended() ? R.string.detail_recommend : R.string.dialog_not_recommend;
    }

    public int getReasonTextColor() {
        return 0;
    }

    /**
     * Wraps each string in <b> with a leading space and appends the separator after each one, then
     * cuts the last separator and trims. With separator "," and [a, b], " <b>a</b>, <b>b</b>,"
     * becomes "<b>a</b>, <b>b</b>". strings must be non-empty: with no input the delete start is
     * negative and StringBuilder throws.
     */
    private static String combine(Collection<String> strings, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : strings) {
            stringBuilder.append(" <b>").append(s).append("</b>").append(separator);
        }
        stringBuilder.delete(stringBuilder.length() - separator.length(), stringBuilder.length());
        return stringBuilder.toString().trim();
    }

    /**
     * The placeholder author "DEVELOPER" is replaced by the localized author_developer string, and
     * other names pass through unchanged. getAuthors() must be non-null and non-empty for the loop
     * and combine to work; getAuthorsTextForAppDetail checks both before calling.
     */
    public String getAuthorsListText(Context context) {
        String comma = context.getString(R.string.comma);

        List<String> authors = new ArrayList<>();
        for (String a : getAuthors()) {
            if ("DEVELOPER".equals(a)) {
                authors.add(context.getString(R.string.author_developer));
            } else {
                authors.add(a);
            }
        }

        return combine(authors, comma);
    }

    /**
     * Returns an empty string, not null, when authors is null or empty.
     */
    public String getAuthorsTextForAppDetail(Context context) {
        if (getAuthors() == null || getAuthors().isEmpty()) {
            return "";
        } else {
            return context.getString(R.string.online_rules_preview_authors_text_format,
                    getAuthorsListText(context));
        }
    }

    /**
     * Chooses by count. No directories gives the empty message. One to three are all listed in
     * bold by combine. Four or more go to ListFormatter with 3 as its count argument, inside the
     * _much format.
     */
    public String getRecommendedMountDirsDescriptionForRulesPreview(Context context) {
        if (recommendedMountDirs == null || recommendedMountDirs.isEmpty()) {
            return context.getString(R.string.online_rules_preview_mount_dirs_empty);
        } else {
            String comma = context.getString(R.string.comma);

            if (recommendedMountDirs.size() <= 3) {
                return context.getString(R.string.online_rules_preview_mount_dirs_format_less_than_4,
                        combine(recommendedMountDirs, comma));
            } else {
                return context.getString(R.string.online_rules_preview_mount_dirs_format_much,
                        ListFormatter.format(context, recommendedMountDirs, 3));
            }
        }
    }

    public List<ObserverInfo> getObservers() {
        return observers;
    }

    public List<SimpleMountInfo> getSimpleMounts() {
        return simpleMounts;
    }

    public List<String> getRecommendedMountDirs() {
        return recommendedMountDirs;
    }

    public String getRecommendedRedirectTarget() {
        return recommendedRedirectTarget;
    }

    public String getCategoryType() {
        return appCategory;
    }

    public void setCategoryType(String appCategory) {
        this.appCategory = appCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format and must match the Parcel constructor step for step.
     * simpleMountsDescriptions writes each key as a string right before its map.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeMap(this.description);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.authors);
        dest.writeTypedList(this.observers);
        dest.writeByte(this.isDefaultConfiguration ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.recommendedMountDirs);
        // A size of -1 tells the reader that the list was null, as distinct from 0 for an empty
        // list.
        dest.writeInt(observerDescriptions == null ? -1 : observerDescriptions.size());
        if (observerDescriptions != null) {
            for (Map map : observerDescriptions) {
                dest.writeMap(map);
            }
        }
        dest.writeString(this.appCategory);
        dest.writeString(this.recommendedRedirectTarget);
        dest.writeTypedList(this.simpleMounts);
        dest.writeInt(simpleMountsDescriptions == null ? -1 : simpleMountsDescriptions.size());
        if (simpleMountsDescriptions != null) {
            for (Map.Entry<String, LocalizedMap> entry : simpleMountsDescriptions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeMap(entry.getValue());
            }
        }
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Reordering either side shifts
     * every later read.
     */
    protected AppConfiguration(Parcel in) {
        this.packageName = in.readString();

        // Reads into a fresh map and sets it back to null when it is empty, so an empty
        // description that was written out comes back as null.
        this.description = new LocalizedMap();
        in.readMap(description, null);
        if (this.description.size() == 0) {
            this.description = null;
        }

        this.recommended = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.authors = in.createStringArrayList();
        this.observers = in.createTypedArrayList(ObserverInfo.CREATOR);
        this.isDefaultConfiguration = in.readByte() != 0;
        this.recommendedMountDirs = in.createStringArrayList();
        int size = in.readInt(); // -1 marks a null list
        if (size == -1) {
            observerDescriptions = null;
        } else {
            observerDescriptions = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                LocalizedMap map = new LocalizedMap();
                in.readMap(map, null);
                observerDescriptions.add(map);
            }
        }
        this.appCategory = in.readString();
        this.recommendedRedirectTarget = in.readString();
        this.simpleMounts = in.createTypedArrayList(SimpleMountInfo.CREATOR);
        // On -1 the map is left at its default null.
        size = in.readInt(); // -1 marks a null map
        if (size != -1) {
            simpleMountsDescriptions = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                LocalizedMap map = new LocalizedMap();
                in.readMap(map, null);
                simpleMountsDescriptions.put(key, map);
            }
        }
    }

    public static final Creator<AppConfiguration> CREATOR = new Creator<AppConfiguration>() {
        @Override
        public AppConfiguration createFromParcel(Parcel source) {
            return new AppConfiguration(source);
        }

        @Override
        public AppConfiguration[] newArray(int size) {
            return new AppConfiguration[size];
        }
    };

    /**
     * Wraps a new AppConfiguration whose authors, observers and description start as empty
     * containers. The recommended and verified choices are kept here as Booleans, with null
     * meaning not chosen yet, separately from the wrapped configuration's own recommended and
     * verified fields.
     */
    public static class AppConfigurationBuilder implements Parcelable {

        private AppConfiguration configuration;
        private Boolean verified;
        private Boolean recommended;

        public AppConfigurationBuilder(String packageName) {
            configuration = new AppConfiguration();
            this.configuration.packageName = packageName;
            this.configuration.authors = new ArrayList<>();
            this.configuration.observers = new ArrayList<>();
            this.configuration.description = new LocalizedMap();
            this.configuration.appCategory = null;
            this.recommended = null;
            this.verified = null;
        }

        public AppConfigurationBuilder(AppInfo info) {
            this(info.getPackageName());
        }

        public AppConfigurationBuilder setRecommended(Boolean recommended) {
            this.recommended = recommended;
            return this;
        }

        public Boolean getRecommended() {
            return this.recommended;
        }

        public AppConfigurationBuilder setVerified(Boolean verified) {
            this.verified = verified;
            return this;
        }

        public Boolean getVerified() {
            return verified;
        }


        /**
         * Stays true until both setRecommended and setVerified have been given non-null values.
         * Passing null to either one makes the builder incomplete again.
         */
        public boolean isIncomplete() {
            return verified == null || recommended == null;
        }

        public AppConfigurationBuilder addObserver(ObserverInfo observer) {
            this.configuration.observers.add(observer);
            return this;
        }

        public AppConfigurationBuilder removeObserver(ObserverInfo observer) {
            this.configuration.observers.remove(observer);
            return this;
        }

        public List<ObserverInfo> getObservers() {
            return this.configuration.observers;
        }

        /**
         * Keys the text by the JVM default locale in its toString form, such as "en_US".
         */
        public AppConfigurationBuilder putDescriptionForCurrentLocale(String description) {
            return putDescription(Locale.getDefault().toString(), description);
        }

        /**
         * A null description removes that locale's entry instead of storing null.
         */
        public AppConfigurationBuilder putDescription(String locale, String description) {
            if (description == null) {
                this.configuration.description.remove(locale);
            } else {
                this.configuration.description.put(locale, description);
            }
            return this;
        }

        /**
         * The null check covers a configuration restored from a parcel, because its constructor
         * turns an empty description map into null.
         */
        public String getDescription(String locale) {
            if (this.configuration.description == null) {
                return null;
            } else {
                return this.configuration.description.get(locale);
            }
        }

        public String getCurrentDescription() {
            return getDescription(Locale.getDefault().toString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the configuration as a nested Parcelable, then the two Booleans as ints through
         * BooleanIntUtils. The Parcel constructor reads them back in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.configuration, flags);
            dest.writeInt(BooleanIntUtils.booleanToInt(this.recommended));
            dest.writeInt(BooleanIntUtils.booleanToInt(this.verified));
        }

        protected AppConfigurationBuilder(Parcel in) {
            // requireNonNull fails at once if the nested configuration could not be read.
            this.configuration = Objects.requireNonNull(in.readParcelable(AppConfiguration.class.getClassLoader()));
            this.recommended = BooleanIntUtils.intToBoolean(in.readInt());
            this.verified = BooleanIntUtils.intToBoolean(in.readInt());
        }

        public static final Creator<AppConfigurationBuilder> CREATOR = new Creator<AppConfigurationBuilder>() {
            @Override
            public AppConfigurationBuilder createFromParcel(Parcel source) {
                return new AppConfigurationBuilder(source);
            }

            @Override
            public AppConfigurationBuilder[] newArray(int size) {
                return new AppConfigurationBuilder[size];
            }
        };
    }
}
