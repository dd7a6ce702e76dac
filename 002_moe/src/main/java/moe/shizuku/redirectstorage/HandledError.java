/*
 * JSON error record of type handledError that adds an id and an optional exception on top of
 * BaseError's fields. Reading and writing both handle the base fields first, then the "id" key and
 * a nested "exception" object, so written JSON reads back into the same shape. equals and hashCode
 * cover the base state plus both fields.
 */
package moe.shizuku.redirectstorage;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class HandledError extends BaseError {

    public UUID errorId;
    public ExceptionInfo exception;

    @Override
    public final void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);

        // getString throws JSONException when "id" is missing, and UUID.fromString throws
        // IllegalArgumentException when the value is malformed.
        errorId = UUID.fromString(jsonObject.getString("id"));

        // When "exception" is absent the field is not reset, so an instance read twice can keep an
        // older exception.
        if (jsonObject.has("exception")) {
            JSONObject exceptionRepresentation = jsonObject.getJSONObject("exception");
            ExceptionInfo exception = new ExceptionInfo();
            exception.readFromJson(exceptionRepresentation);
            this.exception = exception;
        }
    }

    @Override
    public final void writeToJson(JSONStringer jsonStringer) throws JSONException {
        super.writeToJson(jsonStringer);
        // JSONStringer writes the UUID as its string form, which matches the UUID.fromString read
        // above.
        jsonStringer.key("id").value(this.errorId);
        if (this.exception != null) {
            // The nested object is opened and closed here, so ExceptionInfo writes only its own
            // keys into it.
            jsonStringer.key("exception").object();
            this.exception.writeToJson(jsonStringer);
            jsonStringer.endObject();
        }
    }

    @Override
    public final String getTypeName() {
        return "handledError";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HandledError that = (HandledError) o;

        // Both fields are compared null-safely, so two errors that both lack an id or an exception
        // count as equal.
        if (errorId != null ? !errorId.equals(that.errorId) : that.errorId != null) return false;
        return exception != null ? exception.equals(that.exception) : that.exception == null;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (errorId != null ? errorId.hashCode() : 0);
        result = 31 * result + (exception != null ? exception.hashCode() : 0);
        return result;
    }
}
