/*
 * A dialog fragment that builds a ThemedDialog with this fragment's theme and handles style setup
 * for that dialog type itself, bypassing the base class.
 */
package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

public class ThemedDialogFragment extends BaseDialogFragment {
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialog(w(), this.theme);
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        // Other dialog types fall through to the base setup; for a ThemedDialog, styles other than
        // 1, 2 and 3 change nothing and also skip the base setup.
        if (dialog instanceof ThemedDialog) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            // styles 1 and 2 only update the controller, style 3 also blocks focus and touches
            if (!(style == 2 || style == 1)) {
                if (style != 3) {
                    return;
                } else {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            // Reached only for styles 1, 2 and 3.
            themedDialog.getController().setState(1);
            return;
        }
        super.setupDialog(dialog, style);
    }
}
