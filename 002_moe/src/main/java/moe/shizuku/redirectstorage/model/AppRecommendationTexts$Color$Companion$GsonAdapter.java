package moe.shizuku.redirectstorage.model;

import android.graphics.Color;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Reads an object with "light" and "dark" color strings into a Color. Writing one always throws,
 * so this type can only be read.
 */
public final class AppRecommendationTexts$Color$Companion$GsonAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type,
                                    JsonDeserializationContext deserializationContext) {
        JsonObject entrySet = jsonElement.getAsJsonObject();
        JsonElement nullable = entrySet.get("light");
        String nullable2 = nullable != null ? nullable.getAsString() : null;
        JsonElement jsonElement2 = entrySet.get("dark");
        String nullable3 = jsonElement2 != null ? jsonElement2.getAsString() : null;
        // fall back to black for light and white for dark when missing or invalid
        int i = -16777216;
        // A missing key yields null, and parseColor throws on null or an unrecognised string; the
        // catch leaves the default in place.
        try {
            i = Color.parseColor(nullable2);
        } catch (Exception e) {
        }
        // -1 is 0xFFFFFFFF, opaque white; -16777216 above is 0xFF000000, opaque black.
        int i2 = -1;
        try {
            i2 = Color.parseColor(nullable3);
        } catch (Exception e) {
        }
        return new AppRecommendationTexts.Color(i, i2);
    }

    @Override
    public final JsonElement serialize(Object t, Type type,
                                       JsonSerializationContext jsonSerializationContext) {
        AppRecommendationTexts.Color value = (AppRecommendationTexts.Color) t;
        throw new UnsupportedOperationException();
    }
}
