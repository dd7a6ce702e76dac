package moe.shizuku.redirectstorage;

/**
 * Single abstract method, so implementations can be written as lambdas.
 */
public interface ResultLauncherProvider {

    androidx.activity.result.a getResultLauncher();

}
