// Stand-in for the event store of Google's datatransport library (Google's Maven only): the
// metadata entry that MultiCallback's cursor grouping collects.
package moe.shizuku.redirectstorage;

public final class DatabaseHelper {

    public static final class Entry {
        public final String key;
        public final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
