/*
 * JSON command payload named startService that carries a list of service names and an optional
 * isOneCollectorEnabled flag. fromJson and toJson let the base class handle its part first, then
 * read or write these two keys. equals and hashCode cover only the base state and services, so two
 * objects that differ just in the flag compare equal.
 */
package moe.shizuku.redirectstorage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class StartServiceInfo extends JsonSerializable {

    public List<String> services;

    public Boolean isOneCollectorEnabled = null;

    @Override
    public final String getCommandName() {
        return "startService";
    }

    @Override
    public final void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        services = JsonUtils.getStringList(json, "services");
        // A missing key leaves the flag null rather than false, which keeps an absent flag apart
        // from an explicit false.
        isOneCollectorEnabled = json.has("isOneCollectorEnabled")
                ? Boolean.valueOf(json.getBoolean("isOneCollectorEnabled"))
                : null;
    }

    @Override
    public final void toJson(JSONStringer writer) throws JSONException {
        super.toJson(writer);
        JsonUtils.putStringList(writer, "services", services);
        JsonUtils.putBoolean(
                writer, "isOneCollectorEnabled", isOneCollectorEnabled);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        StartServiceInfo that = (StartServiceInfo) o;
        return services != null ? services.equals(that.services) : that.services == null;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (services != null ? services.hashCode() : 0);
        return result;
    }
}
