/*
 * Receives a binder broadcast-completion callback and logs one debug line under the
 * StorageRedirect tag, giving the result code, the intent and, when present, the data string and
 * extras.
 */
package moe.shizuku.redirectstorage;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BroadcastLogReceiver extends IIntentReceiver.Stub {

    @Override
    public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) {
        StringBuilder sb = new StringBuilder("Broadcast completed: result=");
        sb.append(resultCode);
        sb.append(", intent=");
        sb.append(intent);
        // Data and extras are left out when null, so the shortest line reads "Broadcast completed:
        // result=0, intent=...".
        if (data != null) {
            sb.append(", data=\"");
            sb.append(data);
            sb.append('\"');
        }
        if (extras != null) {
            sb.append(", extras: ");
            sb.append(extras);
        }
        Log.d("StorageRedirect", sb.toString());
    }
}
