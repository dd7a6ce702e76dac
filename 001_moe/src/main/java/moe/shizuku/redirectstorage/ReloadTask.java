/*
 * AsyncTask whose only step, doInBackground, calls saveState on the service reached through its
 * ReloadRunnable. It produces no result.
 */
package moe.shizuku.redirectstorage;

import android.os.AsyncTask;

class ReloadTask extends AsyncTask<Void, Void, Void> {

    final ReloadRunnable owner;

    ReloadTask(ReloadRunnable ref) {
        owner = ref;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        owner.owner.saveState();
        return null;
    }
}
