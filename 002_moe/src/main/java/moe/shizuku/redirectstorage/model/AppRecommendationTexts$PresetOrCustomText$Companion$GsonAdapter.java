/*
 * Converts PresetOrCustomText between JSON and objects for Gson. A string starting with "@" names
 * a preset, any other string is kept as text, and a JSON object is read as a PresetText through
 * the context. Writing goes through toJsonElement, which the list adapter also calls directly for
 * each element.
 */
package moe.shizuku.redirectstorage.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class AppRecommendationTexts$PresetOrCustomText$Companion$GsonAdapter
        implements JsonDeserializer, JsonSerializer {
    public static JsonElement toJsonElement(AppRecommendationTexts.PresetOrCustomText value,
                                            JsonSerializationContext context) {
        JsonElement jsonElement;
        String str = value.presetKey;
        if (str != null) {
            jsonElement = new JsonPrimitive("@" + str);
        } else {
            AppRecommendationTexts.PresetText preset = value.custom;
            if (preset != null) {
                jsonElement = AppRecommendationTexts$PresetText$Companion$GsonAdapter.presetToJsonObject(preset);
            } else {
                jsonElement = new JsonObject();
            }
        }
        return jsonElement;
    }

    @Override
    public final Object deserialize(JsonElement jsonElement, Type type,
                                    JsonDeserializationContext jsonDeserializationContext) {
        AppRecommendationTexts.PresetOrCustomText presetOrCustomText;
        // Any element that is not an object, including numbers and booleans, is read as its string
        // form.
        if (!(jsonElement instanceof JsonObject)) {
            String text = jsonElement.getAsString();
            // "@key" names a preset, any other text is stored with a leading backtick
            if (text.length() > 0 && text.charAt(0) == '@') {
                // For "@title" the key kept is "title", and "@" alone gives an empty key.
                String substring = text.substring(1);
                presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(substring, null);
            } else {
                text = "`" + text;
                presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(text, null);
            }
        } else {
            // Object forms go through the context's Gson, so the adapter of PresetText is used.
            AppRecommendationTexts.PresetText preset = jsonDeserializationContext.deserialize(
                    jsonElement, AppRecommendationTexts.PresetText.class);
            presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(null, preset);
        }
        return presetOrCustomText;
    }

    /**
     * Delegates to toJsonElement, so single values and list items share one format.
     */
    @Override
    public final JsonElement serialize(Object t, Type type,
                                       JsonSerializationContext jsonSerializationContext) {
        return toJsonElement((AppRecommendationTexts.PresetOrCustomText) t, jsonSerializationContext);
    }
}
