package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IdAndTypeMatcher extends Lambda implements Function1 {
    public final String name;
    public final int userId;

    @Override
    public final Object invoke(Object obj) {
        AppInfo appInfo = (AppInfo) obj;
        // True only when the package name equals name, null included, and the user id equals userId.
        return Intrinsics.areEqual(appInfo.packageInfo.packageName, name) && appInfo.packageInfo.userId == userId;
    }

    public IdAndTypeMatcher(int userId, String name) {
        super(1);
        this.name = name;
        this.userId = userId;
    }
}
