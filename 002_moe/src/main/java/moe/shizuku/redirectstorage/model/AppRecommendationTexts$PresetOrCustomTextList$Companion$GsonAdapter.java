/*
 * Reads and writes a PresetOrCustomTextList as a JSON array for Gson. Reading sends each element
 * back through the context, so the element adapter decides its form. Writing calls the element
 * adapter's toJsonElement directly and keeps list order. Anything other than an array is rejected.
 */
package moe.shizuku.redirectstorage.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Iterator;

public final class AppRecommendationTexts$PresetOrCustomTextList$Companion$GsonAdapter
        implements JsonDeserializer, JsonSerializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type,
                                    JsonDeserializationContext deserializationContext) {
        AppRecommendationTexts.PresetOrCustomTextList presetOrCustomTextList =
                new AppRecommendationTexts.PresetOrCustomTextList();
        // Only an array is accepted; an object or a string falls through to the
        // IllegalStateException, whose message includes the element's JSON.
        if (jsonElement instanceof JsonArray) {
            Iterator<JsonElement> it = ((JsonArray) jsonElement).iterator();
            while (it.hasNext()) {
                JsonElement next = it.next();
                AppRecommendationTexts.PresetOrCustomText presetOrCustomText = null;
                // Each element adds exactly one entry, so ["@a", {"en":"Hi"}] gives a preset entry
                // followed by a custom one, in array order.
                if (next != null) {
                    presetOrCustomText =
                            (AppRecommendationTexts.PresetOrCustomText) deserializationContext.deserialize(next,
                                    AppRecommendationTexts.PresetOrCustomText.class);
                }
                presetOrCustomTextList.add(presetOrCustomText);
            }
            return presetOrCustomTextList;
        }
        throw new IllegalStateException("Not a JSON Array: " + jsonElement);
    }

    @Override
    public final JsonElement serialize(Object t, Type type,
                                       JsonSerializationContext jsonSerializationContext) {
        AppRecommendationTexts.PresetOrCustomTextList src = (AppRecommendationTexts.PresetOrCustomTextList) t;
        JsonArray jsonarray = new JsonArray();
        // Items are written one by one in iteration order, so an empty list gives [], and reading
        // [] gives an empty list back.
        Iterator it = src.iterator();
        while (it.hasNext()) {
            AppRecommendationTexts.PresetOrCustomText item = (AppRecommendationTexts.PresetOrCustomText) it.next();
            JsonElement jsonElement = AppRecommendationTexts$PresetOrCustomText$Companion$GsonAdapter.toJsonElement(
                    item, jsonSerializationContext);
            jsonarray.add(jsonElement);
        }
        return jsonarray;
    }
}
