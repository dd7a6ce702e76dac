package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModel;

/**
 * The view model that a host activity shares with its fragments.
 */
public class ActivityViewModel extends ViewModel {
}
