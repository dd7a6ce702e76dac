/*
 * A value object holding the address, proxy and socket address used for a connection; equality and
 * hashing cover all three fields.
 */
package moe.shizuku.redirectstorage;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    @Override
    public final int hashCode() {
        // Computes ((527 + address) * 31 + proxy) * 31 + socket; for example, if all three hash to
        // 0, the result is 527 * 31 * 31 = 506447.
        return this.socketAddress.hashCode() + ((this.proxy.hashCode() + ((this.address.hashCode() + 527) * 31)) * 31);
    }

    public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = inetSocketAddress;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Route) && Intrinsics.areEqual(((Route) obj).address, this.address) && Intrinsics.areEqual(((Route) obj).proxy, this.proxy) && Intrinsics.areEqual(((Route) obj).socketAddress, this.socketAddress);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Route{");
        sb.append(this.socketAddress);
        sb.append("}");
        return sb.toString();
    }
}
