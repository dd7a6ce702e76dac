package moe.shizuku.redirectstorage;

public final class IdAndTypeMatcher extends FunctionBase implements DialogCallback {
    public final String name;
    public final int userId;

    @Override
    public final Object invoke(Object obj) {
        AppInfo appInfo = (AppInfo) obj;
        // True only when the package name equals name, null included, and the uid equals userId.
        return Intrinsics.areEqual(appInfo.packageInfo.packageName, name) && appInfo.packageInfo.uid == userId;
    }

    public IdAndTypeMatcher(int userId, String name) {
        super(1);
        this.name = name;
        this.userId = userId;
    }
}
