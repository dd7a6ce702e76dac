/*
 * Hands an ActivityResultLauncher to code that holds only this interface.
 */
package moe.shizuku.redirectstorage;

import androidx.activity.result.ActivityResultLauncher;

public interface ResultLauncherProvider {

    ActivityResultLauncher getResultLauncher();

}
