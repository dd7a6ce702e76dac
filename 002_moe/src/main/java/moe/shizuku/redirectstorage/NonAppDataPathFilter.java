/*
 * A predicate over file-monitor records that keeps a record unless its path lies inside its own
 * package's app-specific storage folder.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

public final class NonAppDataPathFilter extends Lambda implements Function1 {

    public static final NonAppDataPathFilter INSTANCE = new NonAppDataPathFilter();

    public NonAppDataPathFilter() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        FileMonitorRecord record = (FileMonitorRecord) value;

        // false only for paths inside the package's own Android/data, Android/media or Android/obb folder
        String path = record.path;

        char[] pathChars = new char[]{File.separatorChar};
        // Example: "/storage/emulated/0/Android/data/com.app/files" splits into "", "storage",
        // "emulated", "0", "Android", "data", "com.app", "files". The leading slash makes index 0
        // an empty string.
        List<String> parts = StringsKt.split(path, pathChars, false, 8);

        // A path with fewer than seven parts is too short to reach a package folder, so the record
        // is kept.
        if (parts.size() < 7) {
            return true;
        }

        if (!Intrinsics.areEqual(parts.get(1), "storage")) {
            return true;
        }

        // With user 0, the example matches at indexes 4 and 6 and its index 5 is "data", so this
        // returns false. When index 3 is not the user id, the else branch below reads the path as
        // a non-emulated volume instead.
        if (Intrinsics.areEqual(parts.get(2), "emulated") && Intrinsics.areEqual(parts.get(3), String.valueOf(record.user))) {
            if (!Intrinsics.areEqual(parts.get(4), "Android") || !Intrinsics.areEqual(parts.get(6), record.packageName)) {
                return true;
            }
            return !ArraysKt.contains(new String[]{"data", "media", "obb"}, parts.get(5));
        } else if (!Intrinsics.areEqual(parts.get(3), "Android") || !Intrinsics.areEqual(parts.get(5), record.packageName)) {
            return true;
        } else {
            return !ArraysKt.contains(new String[]{"data", "media", "obb"}, parts.get(4));
        }
    }
}
