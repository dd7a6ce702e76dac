/*
 * Report record of nine optional sections, each stored as a JSON object under a fixed key:
 * metadata, protocol, user, device, os, app, net, sdk and loc. readFromJson fills only the
 * sections whose key is present. writeToJson writes only the non-null sections, in field order.
 * equals and hashCode cover the same nine fields and treat null as a value of its own.
 */
package moe.shizuku.redirectstorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ReportData implements JsonConvertible {

    /**
     * Two fields match when both are null or equals holds between them; the first mismatch returns
     * false, and the last field decides the result.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportData that = (ReportData) o;
        if ((this.metadata != null)
                ? !this.metadata.equals(that.metadata)
                : that.metadata != null) return false;
        if ((this.protocol != null)
                ? !this.protocol.equals(that.protocol)
                : that.protocol != null) return false;
        if ((this.user != null)
                ? !this.user.equals(that.user)
                : that.user != null) return false;
        if ((this.device != null)
                ? !this.device.equals(that.device)
                : that.device != null) return false;
        if ((this.os != null)
                ? !this.os.equals(that.os)
                : that.os != null) return false;
        if ((this.app != null)
                ? !this.app.equals(that.app)
                : that.app != null) return false;
        if ((this.net != null)
                ? !this.net.equals(that.net)
                : that.net != null) return false;
        if ((this.sdk != null)
                ? !this.sdk.equals(that.sdk)
                : that.sdk != null) return false;
        return (this.loc != null)
                ? this.loc.equals(that.loc)
                : that.loc == null;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 fold over the fields, in the same order as equals, with
        // null counting as 0. For example, if only metadata is set, with hash h, the result is h
        // times 31 to the eighth power, wrapping on int overflow.
        int result = (this.metadata != null) ? this.metadata.hashCode() : 0;
        result = 31 * result + ((this.protocol != null) ? this.protocol.hashCode() : 0);
        result = 31 * result + ((this.user != null) ? this.user.hashCode() : 0);
        result = 31 * result + ((this.device != null) ? this.device.hashCode() : 0);
        result = 31 * result + ((this.os != null) ? this.os.hashCode() : 0);
        result = 31 * result + ((this.app != null) ? this.app.hashCode() : 0);
        result = 31 * result + ((this.net != null) ? this.net.hashCode() : 0);
        result = 31 * result + ((this.sdk != null) ? this.sdk.hashCode() : 0);
        return 31 * result + ((this.loc != null) ? this.loc.hashCode() : 0);
    }

    /**
     * Each section is null until readFromJson finds its key or a caller assigns it.
     */
    public MetadataInfo metadata;
    public ProtocolInfo protocol;
    public LocaleInfo user;
    public DeviceInfo device;
    public OsInfo os;
    public AppInfo app;
    public ProviderConfig net;
    public SdkInfo sdk;
    public LocationInfo loc;

    @Override
    public final void readFromJson(JSONObject json) throws JSONException {
        // A missing key leaves the existing field unchanged rather than clearing it, so reading
        // into a reused instance can keep sections from an earlier read. getJSONObject throws
        // JSONException when a key exists but does not hold an object.
        if (json.has("metadata")) {
            MetadataInfo metadata = new MetadataInfo();
            // metadata keeps the raw JSONObject instead of parsing it as the other sections do.
            metadata.data = json.getJSONObject("metadata");
            this.metadata = metadata;
        }
        if (json.has("protocol")) {
            ProtocolInfo protocol = new ProtocolInfo();
            protocol.readFromJson(json.getJSONObject("protocol"));
            this.protocol = protocol;
        }
        if (json.has("user")) {
            LocaleInfo user = new LocaleInfo();
            user.readFromJson(json.getJSONObject("user"));
            this.user = user;
        }
        if (json.has("device")) {
            DeviceInfo device = new DeviceInfo();
            device.readFromJson(json.getJSONObject("device"));
            this.device = device;
        }
        if (json.has("os")) {
            OsInfo os = new OsInfo();
            os.readFromJson(json.getJSONObject("os"));
            this.os = os;
        }
        if (json.has("app")) {
            AppInfo app = new AppInfo();
            app.readFromJson(json.getJSONObject("app"));
            this.app = app;
        }
        if (json.has("net")) {
            ProviderConfig net = new ProviderConfig();
            net.readFromJson(json.getJSONObject("net"));
            this.net = net;
        }
        if (json.has("sdk")) {
            SdkInfo sdk = new SdkInfo();
            sdk.readFromJson(json.getJSONObject("sdk"));
            this.sdk = sdk;
        }
        if (json.has("loc")) {
            LocationInfo loc = new LocationInfo();
            loc.readFromJson(json.getJSONObject("loc"));
            this.loc = loc;
        }
    }

    @Override
    public final void writeToJson(JSONStringer stringer) throws JSONException {
        if (this.metadata != null) {
            // key, then object, opens a nested object; the section writes its own members and
            // endObject closes it. For example, with only os set, the output is a single "os"
            // entry holding an object.
            stringer.key("metadata").object();
            this.metadata.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.protocol != null) {
            stringer.key("protocol").object();
            this.protocol.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.user != null) {
            stringer.key("user").object();
            this.user.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.device != null) {
            stringer.key("device").object();
            this.device.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.os != null) {
            stringer.key("os").object();
            this.os.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.app != null) {
            stringer.key("app").object();
            this.app.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.net != null) {
            stringer.key("net").object();
            this.net.writeToJson(stringer);
            stringer.endObject();
        }
        if (this.sdk != null) {
            stringer.key("sdk").object();
            this.sdk.writeToJson(stringer);
            stringer.endObject();
        }
        // loc is written last, after sdk, matching the order fields are read and compared.
        if (this.loc != null) {
            stringer.key("loc").object();
            this.loc.writeToJson(stringer);
            stringer.endObject();
        }
    }
}
