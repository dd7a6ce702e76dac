// Stand-in for the event-store error code of Google's datatransport library (Google's Maven only,
// not on Maven Central), whose metrics reset is merged into MultiActionListener.
package moe.shizuku.redirectstorage;

public final class ErrorCode {
}
