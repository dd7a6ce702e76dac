package moe.shizuku.redirectstorage.model;

import com.google.gson.Gson;
import com.google.gson.internal.bind.TreeTypeAdapter;

import java.lang.reflect.Type;

import moe.shizuku.redirectstorage.DeserializationContext;
import moe.shizuku.redirectstorage.JsonElement;
import moe.shizuku.redirectstorage.JsonObject;
import moe.shizuku.redirectstorage.JsonPrimitive;
import moe.shizuku.redirectstorage.JsonSerializationContext;
import moe.shizuku.redirectstorage.JsonSerializer;
import moe.shizuku.redirectstorage.JsonTreeReader;
import moe.shizuku.redirectstorage.JsonTypeDeserializer;

public final class AppRecommendationTexts$PresetOrCustomText$Companion$GsonAdapter
        implements JsonTypeDeserializer, JsonSerializer {
    public static JsonElement toJsonElement(AppRecommendationTexts.PresetOrCustomText value,
                                            TreeTypeAdapter.GsonContextImpl context) {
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
                                    DeserializationContext jsonDeserializationContext) {
        AppRecommendationTexts.PresetOrCustomText presetOrCustomText;
        // Any non-object element is read as text. The length check keeps an empty string from
        // failing on charAt(0); "" becomes "`".
        if (!(jsonElement instanceof JsonObject)) {
            String text = jsonElement.getAsString();
            // "@key" names a preset, any other text is stored with a leading backtick
            if (text.length() > 0 && text.charAt(0) == '@') {
                String substring = text.substring(1);
                presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(substring, null, 2);
            } else {
                // Example: "hi" is stored as the key "`hi", and toJsonElement writes that back as
                // "@`hi".
                text = "`" + text;
                presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(text, null, 2);
            }
        } else {
            // Object forms go through the context's Gson, so an adapter registered for PresetText
            // is used. The context must be a GsonContextImpl, or the cast fails.
            Gson gson = ((TreeTypeAdapter.GsonContextImpl) jsonDeserializationContext).this$0.gson;
            AppRecommendationTexts.PresetText preset = (AppRecommendationTexts.PresetText) gson.fromJson(
                    new JsonTreeReader(jsonElement), AppRecommendationTexts.PresetText.class);
            presetOrCustomText = new AppRecommendationTexts.PresetOrCustomText(null, preset);
        }
        return presetOrCustomText;
    }

    @Override
    public final JsonElement serialize(Object t, Type type,
                                       JsonSerializationContext jsonSerializationContext) {
        return toJsonElement((AppRecommendationTexts.PresetOrCustomText) t,
                (TreeTypeAdapter.GsonContextImpl) jsonSerializationContext);
    }
}
