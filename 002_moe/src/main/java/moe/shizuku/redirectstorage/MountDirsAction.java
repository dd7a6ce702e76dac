/*
 * Holds a package name, data path, user id and MountDirsConfig so that a MountService call can run
 * later. invoke casts its argument to MountService, calls mountDirs with the four values and
 * returns the Unit instance.
 */
package moe.shizuku.redirectstorage;

public final class MountDirsAction extends FunctionBase implements Function1 {

    public final String packageName;
    public final String dataPath;
    public final int userId;
    public final MountDirsConfig config;

    public MountDirsAction(String packageName, String dataPath, int userId, MountDirsConfig config) {
        super(1);
        this.packageName = packageName;
        this.dataPath = dataPath;
        this.userId = userId;
        this.config = config;
    }

    @Override
    public final Object invoke(Object service) {
        ((MountService) service).mountDirs(this.packageName, this.dataPath, this.userId, this.config);
        return UnitInstance.INSTANCE;
    }
}
