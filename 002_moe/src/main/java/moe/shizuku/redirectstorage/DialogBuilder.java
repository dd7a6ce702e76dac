package moe.shizuku.redirectstorage;

import com.google.android.material.shape.MaterialShapeDrawable;
import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's alert dialog builder: Material's, themed from the context.
 */
public class DialogBuilder extends MaterialAlertDialogBuilder {

    /** The dialog's background shape; a screen may tint it. */
    public final MaterialShapeDrawable headerBackground;

    public DialogBuilder(Context context) {
        super(context);
        headerBackground = (MaterialShapeDrawable) getBackground();
    }
}
