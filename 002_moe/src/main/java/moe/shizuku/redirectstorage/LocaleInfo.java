/*
 * JSON-convertible pair of locale strings, localId and locale, with value equality and hashing
 * over both fields; either field may be null.
 */
package moe.shizuku.redirectstorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final
class LocaleInfo
implements JsonConvertible
{
    public String locale;
    public String localId;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (other != null && LocaleInfo.class == other.getClass()) {
            LocaleInfo localeInfo = (LocaleInfo) other;
            String str = this.localId;
            // Both fields are compared null-safely: two nulls match, and null against non-null
            // does not.
            if (str == null ? localeInfo.localId != null : !str.equals(localeInfo.localId)) {
                return false;
            } else {
                str = this.locale;
                String str2 = localeInfo.locale;
                boolean equals = str != null ? str.equals(str2) : str2 == null;
                return equals;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        String localIdstr = this.localId;
        int localidi;
        if (localIdstr != null) {
            localidi = localIdstr.hashCode();
        } else {
            localidi = 0;
        }
        // Uses the usual 31 multiplier, with null fields counted as 0, so an instance with both
        // fields null hashes to 0; equal instances give equal hashes.
        int localhs = localidi * 31;
        String localstr = this.locale;
        int localei;
        if (localstr != null) {
            localei = localstr.hashCode();
        } else {
            localei = 0;
        }
        return localhs + localei;
    }

    @Override
    public final void fromJson(JSONObject json) {
        // The null fallback leaves a field null when its key is absent from the JSON object.
        String localIdOpt = json.optString("localId", null);
        this.localId = localIdOpt;
        this.locale = json.optString("locale", null);
    }

    @Override
    public final void toJson(JSONStringer json) throws JSONException {
        String str = this.localId;
        // Writes localId and then locale, under the same keys that fromJson reads.
        JsonUtils.put(json, "localId", str);
        JsonUtils.put(json, "locale", this.locale);
    }
}
