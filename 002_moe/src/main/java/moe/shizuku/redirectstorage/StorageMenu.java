package moe.shizuku.redirectstorage;

import android.view.Menu;

/**
 * Interface for managing the items in a menu.
 */
public interface StorageMenu extends Menu {
}
