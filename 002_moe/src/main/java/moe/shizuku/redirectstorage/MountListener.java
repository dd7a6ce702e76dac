package moe.shizuku.redirectstorage;

/**
 * Told when a mount of one package's folder into another is added, its folders change or it is
 * turned on or off.
 */
public interface MountListener {

    void onMountAdded(String sourcePackage, String targetPackage, int userId, String label);

    void onMountConfigChanged(String sourcePackage, String targetPackage, int userId, MountDirsConfig mountDirs);

    void onMountToggled(String sourcePackage, String targetPackage, int userId, boolean enabled);
}
