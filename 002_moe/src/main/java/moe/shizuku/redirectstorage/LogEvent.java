/*
 * An immutable log-event value with wall-clock and uptime timestamps, an optional event code, a
 * byte-array source extension, a JSON source-extension string, a timezone offset and network info.
 * Its equals accepts any AbstractLogEvent and compares through the getters, except that another
 * LogEvent's byte array is read directly from its field. Its hashCode mixes the same seven fields,
 * so equal events hash alike. The Builder holds only nullable copies of the fields, and nothing in
 * this file turns a Builder into a LogEvent.
 */
package moe.shizuku.redirectstorage;

import java.util.Arrays;

public final class LogEvent extends AbstractLogEvent {
    public final long eventTimeMs;
    /**
     * Nullable; equals treats two null codes as equal and hashCode counts null as 0.
     */
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    /**
     * Boxed Long fields let an unset value be told apart from zero by being null.
     */
    public static final class Builder extends AbstractLogEvent.Builder {
        public Long eventUptimeMs;
        public NetworkConnectionInfo networkConnectionInfo;
        public String sourceExtensionJsonProto3;
        public Integer eventCode;
        public Long timezoneOffsetSeconds;
        public byte[] sourceExtension;
        public Long eventTimeMs;
    }

    public LogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final long getEventTimeMs() {
        return eventTimeMs;
    }

    @Override
    public final Integer getEventCode() {
        return eventCode;
    }

    @Override
    public final long getEventUptimeMs() {
        return eventUptimeMs;
    }

    @Override
    public final byte[] getSourceExtension() {
        return sourceExtension;
    }

    @Override
    public final String getSourceExtensionJsonProto3() {
        return sourceExtensionJsonProto3;
    }

    @Override
    public final long getTimezoneOffsetSeconds() {
        return timezoneOffsetSeconds;
    }

    @Override
    public final NetworkConnectionInfo getNetworkConnectionInfo() {
        return networkConnectionInfo;
    }

    @Override
    public final String toString() {
        // The byte extension is printed with Arrays.toString, so its contents appear instead of
        // the array identity.
        return "LogEvent{eventTimeMs=" + eventTimeMs + ", eventCode=" + eventCode + ", eventUptimeMs=" + eventUptimeMs + ", sourceExtension=" + Arrays.toString(sourceExtension) + ", sourceExtensionJsonProto3=" + sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds + ", networkConnectionInfo=" + networkConnectionInfo + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AbstractLogEvent) {
            AbstractLogEvent other = (AbstractLogEvent) o;
            // The long fields are compared with ==, and eventCode and the other object fields use
            // equals with a null check, so two null values match.
            if (this.eventTimeMs == other.getEventTimeMs() &&
                    (this.eventCode != null ? this.eventCode.equals(other.getEventCode())
                            : other.getEventCode() == null) &&
                    this.eventUptimeMs == other.getEventUptimeMs()) {
                // Another LogEvent's array is read from its field and any other implementation's
                // through the getter; either way Arrays.equals compares contents and treats two
                // nulls as equal.
                byte[] extension =
                        other instanceof LogEvent ? ((LogEvent) other).sourceExtension
                                : other.getSourceExtension();
                if (Arrays.equals(this.sourceExtension, extension) &&
                        (this.sourceExtensionJsonProto3 != null
                                ? this.sourceExtensionJsonProto3.equals(other.getSourceExtensionJsonProto3())
                                : other.getSourceExtensionJsonProto3() == null) &&
                        this.timezoneOffsetSeconds == other.getTimezoneOffsetSeconds() &&
                        (this.networkConnectionInfo != null
                                ? this.networkConnectionInfo.equals(other.getNetworkConnectionInfo())
                                : other.getNetworkConnectionInfo() == null)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.eventTimeMs;
        // Each step XORs a field hash into the running value and multiplies by 1000003. A long
        // folds to int as (int)(v ^ (v >>> 32)), so 2^32 + 1 folds to 0 because its high and low
        // words are both 1.
        int hashCode = ((int) (j ^ (j >>> 32)) ^ 1000003) * 1000003;
        Integer num = this.eventCode;
        // A null code contributes 0, which matches equals treating two null codes as equal.
        int hashCode2 = num == null ? 0 : num.hashCode();
        long j2 = this.eventUptimeMs;
        // The byte array is hashed by content with Arrays.hashCode, matching the content
        // comparison in equals.
        int hashCode3 = ((((((int) (j2 ^ (j2 >>> 32))) ^ ((hashCode ^ hashCode2) * 1000003)) * 1000003) ^ Arrays.hashCode(this.sourceExtension)) * 1000003) ^ (this.sourceExtensionJsonProto3 == null ? 0 : this.sourceExtensionJsonProto3.hashCode());
        long j3 = this.timezoneOffsetSeconds;
        int i = (hashCode3 * 1000003) ^ ((int) (j3 ^ (j3 >>> 32)));
        NetworkConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
        return (i * 1000003) ^ (networkConnectionInfo != null ? networkConnectionInfo.hashCode() : 0);
    }
}
