/*
 * Represents a typed event that adds a UUID and an optional list of typed properties to the base
 * event's JSON form. fromJson chooses one property subclass per entry from its type tag. equals
 * and hashCode combine the base fields with these two fields.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class SyncEvent extends BaseEvent {
    /**
     * This is null when the JSON had no typedProperties, which is distinct from an empty list.
     * equals and hashCode preserve that distinction.
     */
    public List<Property2> properties;
    public UUID eventId;

    @Override
    public final String getEventType() {
        return "event";
    }

    @Override
    public final void fromJson(JSONObject json) throws JSONException {
        // The base fields are read first, then this class's id and properties.
        super.fromJson(json);
        // The id is required. A missing key throws JSONException, and a malformed UUID makes
        // UUID.fromString throw IllegalArgumentException.
        this.eventId = UUID.fromString(json.getString("id"));
        ArrayList arrayList = null;
        JSONArray propertiesArray = json.optJSONArray("typedProperties");
        if (propertiesArray != null) {
            arrayList = new ArrayList(propertiesArray.length());
            for (int i = 0; i < propertiesArray.length(); i++) {
                JSONObject propertyJson = propertiesArray.getJSONObject(i);
                // The type tag selects the subclass, which then reads its own fields from the same
                // object. For example, type long produces a LongProperty.
                String type = propertyJson.getString("type");
                Property2 property;
                if ("boolean".equals(type)) {
                    property = new BooleanProperty();
                } else if ("dateTime".equals(type)) {
                    property = new DateTimeProperty();
                } else if ("double".equals(type)) {
                    property = new DoubleProperty();
                } else if ("long".equals(type)) {
                    property = new LongProperty();
                } else if ("string".equals(type)) {
                    property = new StringProperty();
                } else {
                    // An unknown type aborts the parse after eventId has already been replaced, so
                    // properties keeps its previous value.
                    throw new JSONException(StringFormat.concat("Unsupported type: ", type));
                }
                property.fromJson(propertyJson);
                arrayList.add(property);
            }
        }
        this.properties = arrayList;
    }

    @Override
    public final void toJson(JSONStringer stringer) throws JSONException {
        super.toJson(stringer);
        stringer.key("id").value(this.eventId);
        JsonUtils.writeList(stringer, "typedProperties", this.properties);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null) {
                if (SyncEvent.class == obj.getClass()) {
                    // Base fields are compared before the id and properties.
                    if (!super.equals(obj)) {
                        return false;
                    }
                    SyncEvent other = (SyncEvent) obj;
                    UUID uuid = this.eventId;
                    if (uuid != null ? !uuid.equals(other.eventId) : other.eventId != null) {
                        return false;
                    }
                    List<Property2> list = this.properties;
                    List<Property2> list2 = other.properties;
                    if (list != null) {
                        // A null list matches only another null list, and an empty list does not
                        // match null.
                        return list.equals(list2);
                    }
                    if (list2 == null) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are combined with multiplier 31, and null fields contribute 0. This keeps equal
        // objects' hashes equal, including when both lists are null.
        int result = (super.hashCode() * 31) + (this.eventId != null ? this.eventId.hashCode() : 0);
        return (result * 31) + (this.properties != null ? this.properties.hashCode() : 0);
    }
}
