/*
 * Shows fragment content inside a dialog that uses its own Toolbar as the action bar.
 * onCreateDialog builds a ToolbarHost tied to a ToolbarOwner for this fragment. onCreateView
 * places the subclass content into the toolbar layout. onViewCreated then gives the toolbar to
 * that owner, installs it and calls the subclass hooks in a fixed order. When the host is a
 * ComponentActivity, that activity type selects the action-bar theme, and dismissing the dialog
 * finishes the activity.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import moe.shizuku.redirectstorage.component.ComponentActivity;

public class ToolbarDialogFragment extends ThemedBaseFragment {

    public final void onPrepare() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ToolbarHost dialog = new ToolbarHost(requireContext(), getTheme(), new ToolbarOwner(this));
        // applyTheme receives the dialog context's theme, so its changes affect the dialog rather
        // than the activity.
        applyTheme(dialog.getContext().getTheme());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof ComponentActivity) {
            // The style has to be set here, before onCreateDialog runs, because the dialog is
            // built with getTheme().
            setStyle(STYLE_NORMAL, R.style.Theme_FragmentComponentwithActionBar);
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_Fragment);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_toolbar, container, false);
        // Content is inflated through the activity's context rather than the inflater passed in,
        // so it takes the activity's theme.
        LayoutInflater contentInflater = LayoutInflater.from(getActivity());
        View contentView = createContentView(contentInflater, (ViewGroup) view);
        // This id is what lets onViewCreated find the content view again; the view is added at
        // index 0, as the first child of the toolbar layout.
        contentView.setId(android.R.id.content);
        ((ViewGroup) view).addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        View contentView = view.findViewById(android.R.id.content);

        ((ToolbarHost) getDialog()).getActionBarOwner().setToolbar(toolbar);
        // getDialog() must already be the ToolbarHost from onCreateDialog. The owner that receives
        // the toolbar is the one installed and then passed to onBindState, so subclasses get an
        // action bar already backed by the toolbar.
        ToolbarOwner owner = (ToolbarOwner) ((ToolbarHost) getDialog()).getActionBarOwner();
        owner.install();
        onBindState(owner.actionBar);

        onContentViewReady(contentView);

        // Extra content is added only when the content view is a ViewGroup and createExtraView
        // returns a view; the default returns null, so by default nothing is added.
        if (contentView instanceof ViewGroup) {
            LayoutInflater contentInflater = LayoutInflater.from(getActivity());
            View inflatedView = createExtraView(contentInflater, (ViewGroup) contentView);
            if (inflatedView != null) {
                // onAttachContent runs before addView, so the hook sees the view before it has a
                // parent.
                onAttachContent(inflatedView, savedInstanceState);
                ((ViewGroup) contentView).addView(inflatedView);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a ComponentActivity host is finished; a dialog opened from any other activity
        // leaves that activity running.
        if (getActivity() instanceof ComponentActivity) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Asked before back or up closes the dialog; false keeps it open.
     */
    public boolean onBackPressed() {
        // The default of true lets every back or up press close the dialog.
        return true;
    }

    public void onBindState(ActionBar actionBar) {

    }

    public void onContentViewReady(View view) {

    }

    public void onAttachContent(View view, Bundle savedInstanceState) {

    }

    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to a parent; onCreateView adds it with match-parent layout
        // params.
        return inflater.inflate(R.layout.fragment_space, parent, false);
    }

    public View createExtraView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through the dialog's own back handling and reported as handled even when no
        // dialog exists; every other item returns false.
        if (item.getItemId() == android.R.id.home) {
            if (getDialog() != null) {
                getDialog().onBackPressed();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when there is no dialog yet or the dialog has no action bar owner.
     */
    public final ActionBar getNavigator() {
        ToolbarHost toolbarHost = (ToolbarHost) getDialog();
        if (toolbarHost != null) {
            ActionBarOwner owner = toolbarHost.getActionBarOwner();
            if (owner != null) {
                return owner.getActionBar();
            }
        }
        return null;
    }

    public final void refreshOptionsMenu() {
        // A detached fragment refreshes nothing.
        if (!isAdded()) return;
        if (getDialog() != null) {
            getDialog().invalidateOptionsMenu();
        }
    }
}
