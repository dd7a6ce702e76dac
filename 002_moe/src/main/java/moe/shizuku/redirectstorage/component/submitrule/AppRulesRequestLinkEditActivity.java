/*
 * Shows a screen for editing a request about an app's rules, hosting a LinkEditFragment in
 * android.R.id.content. onCreate reads a reason code, app info and observer info from the
 * launching intent. The reason picks the title and the arguments for the fragment. onBackPressed
 * looks up that same fragment and asks for confirmation before leaving if its edit state is marked
 * modified.
 */
package moe.shizuku.redirectstorage.component.submitrule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.AlertDialogBuilder;
import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseActivity;
import moe.shizuku.redirectstorage.DialogShowListener;
import moe.shizuku.redirectstorage.EditableFragment;
import moe.shizuku.redirectstorage.FragmentTransactionImpl;
import moe.shizuku.redirectstorage.LinkEditFragment;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.dz;
import moe.shizuku.redirectstorage.hy;
import moe.shizuku.redirectstorage.k0;
import moe.shizuku.redirectstorage.ry;

public class AppRulesRequestLinkEditActivity extends BaseActivity {

    /**
     * Reason 0 gives the "update" title and fragment arguments without observer info; 1 is the
     * only other accepted reason and also passes the observer.
     */
    public static final int REASON_DEFAULT = 0;

    @Override
    public void onBackPressed() {
        ry manager = 变身时间只要零点零一秒的粉红色魔法少女();

        // The cast is to LinkEditFragment, so any other fragment type in android.R.id.content
        // would throw ClassCastException here rather than being skipped.
        EditableFragment fragment = (LinkEditFragment) manager.又小又可爱(android.R.id.content);
        // Ask before leaving when the edit fragment holds unsaved changes
        if (fragment != null && fragment.getEditState().modified) {

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.诶诶诶(R.string.quit_without_save_content);
            // Confirming calls super.onBackPressed directly, so leaving does not run this
            // modified-state check a second time.
            builder.没收门(android.R.string.yes, (DialogInterface.OnClickListener) (dialogInterface, which) -> super.onBackPressed());
            // Cancel has no listener, so choosing it does not leave the screen.
            builder.没收板子(android.R.string.cancel, null);
            final Dialog dialog = builder.冒泡泡();

            dialog.setOnShowListener(new DialogShowListener(dialog, 0));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing reason extra reads as -1 and hits the default case, so callers must always
        // supply 0 or 1. This key has a double dot and is used identically for the fragment
        // arguments below.
        final int reason = intent.getIntExtra("moe.shizuku.redirectstorage..extra.REASON", -1);
        // This may be null if the extra is absent; it is passed to the fragment unchanged.
        final AppInfo data = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.APP_INFO");
        final ObserverInfo observerInfo = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.OBSERVER");
        String title;
        switch (reason) {
            case REASON_DEFAULT:
                title = getString(R.string.request_for_app_rule_update);
                break;
            case 1:
                title = getString(R.string.request_for_app_rule_modified);
                break;
            default:
                throw new IllegalArgumentException();
        }
        setTitle(title);

        k0 bar = 尾巴捏捏();
        Objects.requireNonNull(bar);
        bar.好耶(true);
        bar.没收板子(moe.shizuku.redirectstorage.R.drawable.ic_cloud_upload_24);

        // Attach the edit fragment only on first creation
        if (savedInstanceState == null) {
            hy fragment;
            switch (reason) {
                case REASON_DEFAULT: {
                    Bundle args = new Bundle();
                    args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", data);
                    args.putInt("moe.shizuku.redirectstorage..extra.REASON", REASON_DEFAULT);
                    fragment = new LinkEditFragment();
                    fragment.n0(args);
                    break;
                }
                case 1: {
                    Bundle args = new Bundle();
                    args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", data);
                    // Only reason 1 forwards the observer info.
                    args.putParcelable("moe.shizuku.redirectstorage.extra.OBSERVER", observerInfo);
                    args.putInt("moe.shizuku.redirectstorage..extra.REASON", 1);
                    fragment = new LinkEditFragment();
                    fragment.n0(args);
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }

            ry manager = 变身时间只要零点零一秒的粉红色魔法少女();

            dz transaction = new FragmentTransactionImpl(manager);
            // The fragment goes into android.R.id.content, the id that onBackPressed reads it back
            // from.
            transaction.吐舌头(android.R.id.content, fragment);
            transaction.只是路过的魔法少女();
        }
    }

}
