/*
 * Combines the app's StorageMenu type with the platform SubMenu and adds no members.
 */
package moe.shizuku.redirectstorage;

import android.view.SubMenu;

public interface SubMenuCompat extends StorageMenu, SubMenu {
}
