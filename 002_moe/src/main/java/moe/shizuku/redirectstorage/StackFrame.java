/*
 * One stack frame with class, method, line number and file name, each nullable; equals and
 * hashCode compare all four null-safely, and the JSON methods read and write them under matching
 * keys.
 */
package moe.shizuku.redirectstorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class StackFrame implements JsonConvertible {

    public String className;
    public String methodName;
    public Integer lineNumber;
    public String fileName;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && StackFrame.class == other.getClass()) {
            StackFrame frame = (StackFrame) other;
            // Each field matches when both are null or both are equal; the first mismatch returns
            // false.
            if (this.className != null ? !this.className.equals(frame.className) : frame.className != null) {
                return false;
            } else if (this.methodName != null ? !this.methodName.equals(frame.methodName) : frame.methodName != null) {
                return false;
            } else if (this.lineNumber != null ? !this.lineNumber.equals(frame.lineNumber) : frame.lineNumber != null) {
                return false;
            } else {
                return this.fileName != null ? this.fileName.equals(frame.fileName) : frame.fileName == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, so a frame with all four null hashes to 0; the fold uses the
        // same fields as equals, keeping the two consistent.
        int result = this.className != null ? this.className.hashCode() : 0;
        result = 31 * result + (this.methodName != null ? this.methodName.hashCode() : 0);
        result = 31 * result + (this.lineNumber != null ? this.lineNumber.hashCode() : 0);
        result = 31 * result + (this.fileName != null ? this.fileName.hashCode() : 0);
        return result;
    }

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        // The null fallback leaves missing keys as null; all four fields are assigned, so values
        // from an earlier read never survive.
        this.className = json.optString("className", null);
        this.methodName = json.optString("methodName", null);
        this.lineNumber = JsonUtils.optInteger(json, "lineNumber");
        this.fileName = json.optString("fileName", null);
    }

    @Override
    public void writeToJson(JSONStringer stringer) throws JSONException {
        // Fields are written in a fixed order, className first and fileName last, through
        // JsonUtils.writeField.
        JsonUtils.writeField(stringer, "className", this.className);
        JsonUtils.writeField(stringer, "methodName", this.methodName);
        JsonUtils.writeField(stringer, "lineNumber", this.lineNumber);
        JsonUtils.writeField(stringer, "fileName", this.fileName);
    }
}
