/*
 * Runs a dialog with an authorize button, a cancel button and a progress view, and tracks whether
 * it is busy. onCreate registers two broadcast listeners: the success action goes to a
 * MultiActionListener, and the failure action only clears busy. The positive listener is set on
 * the created button in onDialogCreated. setBusy uses the panel and progress views found in
 * onDialogViewCreated, so it relies on that method having run first.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;


public final class AuthorizationDialogFragment
extends BaseAlertDialogFragment {

    public static final int NONE = 0;

    @Override
    public void configureBuilder(final DialogBuilder builder, final Bundle savedInstanceState) {
        builder.setTitle(2131820829);
        // the button that opens GitHub's authorization page (onDialogCreated sets its listener)
        builder.setPositiveButton(R.string.action_authorize, null);
        builder.setNegativeButton(android.R.string.cancel, new ActionClickListener(
            6,
            this
        ));
        builder.create();
    } // configureBuilder

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addListenerReceiver(new IntentFilter("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZED"),
            new MultiActionListener(
                8,
                this
            )
        );
        // A failed attempt only returns the dialog to its idle look so the user can try again.
        addListenerReceiver(new IntentFilter("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZE_FAILED"),
            (context, intent) -> setBusy(false)
        );
    }

    /**
     * Mirrors the value given to the most recent setBusy call.
     */
    public boolean busy;
    public View buttonView;
    public View progressView;

    @Override
    public void onDialogViewCreated(final AlertDialog dialog, final View view, final Bundle savedInstanceState) {
        dialog.setCanceledOnTouchOutside(false);
        buttonView = view.findViewById(R.id.button_panel);
        progressView = view.findViewById(R.id.progress);
    }

    @Override
    public int getLayoutResId() {
        return 2131493028;
    }

    @Override
    public void onDialogCreated(final AlertDialog dialog) {
        // Setting the listener on the Button itself, not through the builder, means a click does
        // not dismiss the dialog on its own.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener3(
            10,
            this
        ));
        setBusy(false);
    } // onDialogCreated

    public boolean isBusy() {
        return busy;
    }

    /**
     * Busy disables the positive button, dims the button panel to 0.3 alpha and shows the progress
     * view; not busy reverses all three.
     */
    public void setBusy(final boolean busy) {
        this.busy = busy;
        setPositiveButtonEnabled(!busy);
        buttonView.setAlpha(busy ? .3f : 1f);
        progressView.setVisibility(busy ? View.VISIBLE : View.GONE);
    } // setBusy

} // AuthorizationDialogFragment
