package moe.shizuku.redirectstorage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The installed package a rule is made for, as a rule report describes it: version name and code,
 * the number of APK files, the base APK's path and its SHA-256.
 */
public final class AppDetailInfo extends DetailInfo {
    public final PackageInfo packageInfo;

    public AppDetailInfo(AppInfo app) {
        this.packageInfo = app.packageInfo.packageInfo;
    }

    @Override
    public String getName() {
        return packageInfo.versionName;
    }

    @Override
    public long getSize() {
        return packageInfo.getLongVersionCode();
    }

    @Override
    public int getCount() {
        ApplicationInfo info = packageInfo.applicationInfo;
        return info == null ? 0 : 1 + (info.splitSourceDirs != null ? info.splitSourceDirs.length : 0);
    }

    @Override
    public String getPath() {
        ApplicationInfo info = packageInfo.applicationInfo;
        return info != null ? info.sourceDir : null;
    }

    /** The hex SHA-256 of the base APK, or null when it can not be read. */
    @Override
    public String getHash() {
        String path = getPath();
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
