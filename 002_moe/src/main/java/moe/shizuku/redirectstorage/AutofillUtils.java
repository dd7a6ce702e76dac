/*
 * Marks an EditText as not important for autofill, so the autofill framework skips it; the call
 * needs API level 26 or later.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.EditText;

public final class AutofillUtils {

    public static void disableAutofill(EditText editText) {
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
}
