package moe.shizuku.redirectstorage;

/**
 * Builds the edited form of a mount.
 */
public final class MountTargetKt {

    /** A MountTarget holding the mount's user, packages and a copy of its folders, not changed yet. */
    public static MountTarget createTarget(SimpleMountInfo info) {
        MountTarget target = new MountTarget();
        target.setUserId(info.userId);
        target.setSourcePackage(info.sourcePackage);
        target.setTargetPackage(info.targetPackage);
        target.getPaths().addAll(info.paths);
        return target;
    }
}
