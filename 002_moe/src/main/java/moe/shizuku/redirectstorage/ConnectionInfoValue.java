/*
 * Immutable ConnectionInfo that holds a network type and a mobile subtype, either of which may be
 * null, with value equality against any ConnectionInfo.
 */
package moe.shizuku.redirectstorage;

public final class ConnectionInfoValue extends ConnectionInfo {
    public final ConnectionInfo.NetworkKind networkType;
    public final ConnectionInfo.MobileKind mobileSubtype;

    public ConnectionInfoValue(ConnectionInfo.NetworkKind networkType, ConnectionInfo.MobileKind mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final ConnectionInfo.NetworkKind getNetworkType() {
        return this.networkType;
    }

    @Override
    public final ConnectionInfo.MobileKind getMobileSubtype() {
        return this.mobileSubtype;
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Compares through the ConnectionInfo getters, so it can equal another implementation that
        // carries the same two values.
        if (other instanceof ConnectionInfo) {
            ConnectionInfo target = (ConnectionInfo) other;
            // A null field matches only a null value from the other object.
            if (this.networkType == null ? target.getNetworkType() == null : this.networkType.equals(target.getNetworkType())) {
                if (this.mobileSubtype == null ? target.getMobileSubtype() == null : this.mobileSubtype.equals(target.getMobileSubtype())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the two fields with the multiplier 1000003 and XOR, and a null field adds 0. With
        // both fields null: 1000003 times 1000003 overflows int and gives -721379959.
        return (((1 * 1000003) ^ (this.networkType == null ? 0 : this.networkType.hashCode())) * 1000003) ^ (this.mobileSubtype == null ? 0 : this.mobileSubtype.hashCode());
    }
}
