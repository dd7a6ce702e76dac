package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModel;

/** The error that ErrorStateFragment shows, shared through the activity. */
public final class ErrorViewModel extends ViewModel {
    public Throwable error;
}
