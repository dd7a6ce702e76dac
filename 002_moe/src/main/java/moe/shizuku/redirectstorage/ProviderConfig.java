/*
 * Holds one provider string, read from and written to JSON under the "provider" key; readFromJson
 * leaves it null when the key is absent. equals and hashCode depend only on that string and handle
 * null, so two configs whose provider is null are equal and both hash to 0.
 */
package moe.shizuku.redirectstorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ProviderConfig implements JsonConvertible {

    public String provider;

    @Override
    public final int hashCode() {
        return provider != null ? provider.hashCode() : 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProviderConfig t = (ProviderConfig) o;

        if (provider != null ? !provider.equals(t.provider) : t.provider != null) return false;

        return true;
    }

    @Override
    public final void readFromJson(JSONObject object) {
        provider = object.optString("provider", null);
    }

    @Override
    public final void writeToJson(JSONStringer writer) throws JSONException {
        JsonUtils.putString(writer, "provider", provider);
    }
}
