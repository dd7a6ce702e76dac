/*
 * A predicate over file-monitor records that is true when the record's path starts with a fixed
 * prefix.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

public final class PathPrefixFilter extends Lambda implements Function1 {

    public final String prefix;

    public PathPrefixFilter(String prefix) {
        super(1);
        this.prefix = prefix;
    }

    @Override
    public final Object invoke(Object value) {
        String path = ((FileMonitorRecord) value).path;

        // Kotlin's startsWith with ignoreCase false, so the match is case-sensitive. An empty
        // prefix matches every path.
        return StringsKt.startsWith(path, prefix, false);
    }
}
