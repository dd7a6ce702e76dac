/*
 * Maps a PresetText, a string map with two extra fields, to and from a flat JSON object for Gson.
 * The reserved members "color" and "icon" carry the two fields, and every other member becomes a
 * map entry. presetToJsonObject does the writing and is shared with the PresetOrCustomText adapter
 * for its custom form.
 */
package moe.shizuku.redirectstorage.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class AppRecommendationTexts$PresetText$Companion$GsonAdapter
        implements JsonDeserializer, JsonSerializer {

    /**
     * The field key is written under "color" and iconKey under "icon", with null ones as JSON
     * null. Map entries are added afterwards, so an entry named "color" or "icon" would replace
     * those members.
     */
    public static JsonObject presetToJsonObject(AppRecommendationTexts.PresetText preset) {
        JsonObject members = new JsonObject();
        String str = preset.key;
        members.add("color", str != null ? new JsonPrimitive(str) : JsonNull.INSTANCE);
        String str2 = preset.iconKey;
        members.add("icon", str2 != null ? new JsonPrimitive(str2) : JsonNull.INSTANCE);
        Iterator<Map.Entry<String, String>> it = preset.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            String key = next.getKey();
            String value = next.getValue();
            members.add(key, value != null ? new JsonPrimitive(value) : JsonNull.INSTANCE);
        }
        return members;
    }

    @Override
    public final Object deserialize(JsonElement jsonElement, Type type,
                                    JsonDeserializationContext deserializationContext) {
        JsonObject entrySet = jsonElement.getAsJsonObject();
        JsonElement nullable = (JsonElement) entrySet.get("color");
        // A missing or JSON null "color" or "icon" becomes a null field rather than the text
        // "null".
        String nullable2 = nullable != null && !nullable.isJsonNull() ? nullable.getAsString() : null;
        JsonElement jsonElement2 = (JsonElement) entrySet.get("icon");
        String iconKey = jsonElement2 != null && !jsonElement2.isJsonNull() ? jsonElement2.getAsString() : null;
        // For {"color":"#f00","icon":"star","en":"Hi"}, the two fields get "#f00" and "star", and
        // the map holds only "en" to "Hi".
        HashMap presetText = new AppRecommendationTexts.PresetText(nullable2, iconKey);
        // Entries are collected before any are copied, keeping all but "color" and "icon".
        ArrayList arraylist = new ArrayList<>();
        for (Map.Entry<String, JsonElement> node : entrySet.entrySet()) {
            if (!Objects.equals(node.getKey(), "color") && !Objects.equals(node.getKey(), "icon")) {
                arraylist.add(node);
            }
        }
        for (Map.Entry entry : (ArrayList<Map.Entry>) arraylist) {
            Object key = entry.getKey();
            JsonElement element = (JsonElement) entry.getValue();
            // JSON null values become empty strings, so {"en":null} is stored as "en" to "" and
            // written back as "" rather than null. A value that is an object has no string form,
            // and getAsString throws on it.
            String value = element.isJsonNull() ? null : element.getAsString();
            if (value == null) {
                value = "";
            }
            presetText.put(key, value);
        }
        return presetText;
    }

    @Override
    public final JsonElement serialize(Object t, Type type,
                                       JsonSerializationContext jsonSerializationContext) {
        return presetToJsonObject((AppRecommendationTexts.PresetText) t);
    }
}
