package moe.shizuku.redirectstorage;

import java.util.HashMap;
import java.util.Locale;

/**
 * A text in several languages, keyed by language tag ("en", "zh-CN" …); "_" holds a text for any
 * language.
 */
public class Description extends HashMap<String, String> {

    /** The text in the app's language. */
    public String getText() {
        return getText(AppPrefs.getPreferences() != null ? AppPrefs.getLocale() : Locale.getDefault());
    }

    /** The text for locale: its tag, then its language, then "_", then English, then any. */
    public String getText(Locale locale) {
        String text = get(locale.toLanguageTag());
        if (text == null) text = get(locale.getLanguage());
        if (text == null) text = get("_");
        if (text == null) text = get("en");
        if (text == null && !isEmpty()) text = values().iterator().next();
        return text;
    }
}
