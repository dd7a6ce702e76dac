/*
 * Result contract that passes the given Intent through unchanged as the launch intent and wraps
 * the returned Intent and result code in an IntentResult.
 */
package moe.shizuku.redirectstorage;

import android.content.Intent;

public final class IntentResultContract extends ResultContract<Intent, IntentResult> {
    @Override
    public final IntentResult parseResult(Intent intent, int resultCode) {

            return new IntentResult(intent, resultCode);
    }

    @Override
    public final Intent createIntent(Intent intent) {

            return intent;
    }
}
