package moe.shizuku.redirectstorage.model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import moe.shizuku.redirectstorage.DeserializationContext;
import moe.shizuku.redirectstorage.JsonElement;
import moe.shizuku.redirectstorage.JsonNull;
import moe.shizuku.redirectstorage.JsonObject;
import moe.shizuku.redirectstorage.JsonPrimitive;
import moe.shizuku.redirectstorage.JsonSerializationContext;
import moe.shizuku.redirectstorage.JsonSerializer;
import moe.shizuku.redirectstorage.JsonTypeDeserializer;
import moe.shizuku.redirectstorage.ObjectMap;
import moe.shizuku.redirectstorage.ResultKt;

public final class AppRecommendationTexts$PresetText$Companion$GsonAdapter
        implements JsonTypeDeserializer, JsonSerializer {

    /**
     * preset.key travels under the JSON name "color", matching the first constructor argument on
     * read. The map entries are then put after "color" and "icon".
     */
    public static JsonObject presetToJsonObject(AppRecommendationTexts.PresetText preset) {
        JsonObject jsonObject = new JsonObject();
        ObjectMap<String, JsonElement> members = jsonObject.members;
        String str = preset.key;
        members.put("color", str != null ? new JsonPrimitive(str) : JsonNull.INSTANCE);
        String str2 = preset.iconKey;
        members.put("icon", str2 != null ? new JsonPrimitive(str2) : JsonNull.INSTANCE);
        Iterator<Map.Entry<String, String>> it = preset.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            String key = next.getKey();
            String value = next.getValue();
            members.put(key, value != null ? new JsonPrimitive(value) : JsonNull.INSTANCE);
        }
        return jsonObject;
    }

    @Override
    public final Object deserialize(JsonElement jsonElement, Type type,
                                    DeserializationContext deserializationContext) {
        ObjectMap entrySet = jsonElement.getAsJsonObject().members;
        JsonElement nullable = (JsonElement) entrySet.get("color");
        String nullable2 = nullable != null ? nullable.getAsString() : null;
        JsonElement jsonElement2 = (JsonElement) entrySet.get("icon");
        String iconKey = jsonElement2 != null ? jsonElement2.getAsString() : null;
        // PresetText is a HashMap of extra string entries, plus the color and icon set through the
        // constructor.
        HashMap presetText = new AppRecommendationTexts.PresetText(nullable2, iconKey);
        ObjectMap.EntrySet entries = (ObjectMap.EntrySet) entrySet.entrySet();
        // Entries are collected before any are copied. The walk mirrors the entry-set iterator: it
        // stops at the header sentinel and throws if the source map changes mid-walk.
        ArrayList arraylist = new ArrayList<>();
        // walk the linked entries, keeping all but "color" and "icon"
        ObjectMap map = entries.this$0;
        ObjectMap.Node node = map.header.next;
        int expectedModCount = map.modCount;
        while (node != map.header) {
            if (node == map.header) {
                throw new NoSuchElementException();
            }
            if (map.modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            ObjectMap.Node next = node.next;
            if (!ResultKt.areEqual(node.getKey(), "color") && !ResultKt.areEqual(node.getKey(), "icon")) {
                arraylist.add(node);
            }
            node = next;
        }
        for (Map.Entry entry : (ArrayList<Map.Entry>) arraylist) {
            Object key = entry.getKey();
            // Every remaining value is read as a string, and a null result becomes "". As a
            // result, the resulting map never holds null values.
            String value = ((JsonElement) entry.getValue()).getAsString();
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
