/*
 * Shows a FileListFragment for the AppInfo passed in the DATA extra, filling the window's content
 * frame. If the extra is missing or its extraInfo is null, it shows a long toast and finishes at
 * once without building any UI.
 */
package moe.shizuku.redirectstorage.component.filetransfer;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseActivity;
import moe.shizuku.redirectstorage.FileListFragment;

public class FileTransferActivity extends BaseActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppInfo theData = (AppInfo)this.getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
      if (theData == null || theData.extraInfo == null) {
         // Duration 1 is Toast.LENGTH_LONG. The application context is used so the toast is not
         // tied to this activity, which finishes right after.
         Toast.makeText(this.getApplicationContext(), 2131820996, 1).show();
         this.finish();
      } else {
         ActionBar actionBar = this.getSupportActionBar();
         // Throws NullPointerException when the theme supplies no action bar, instead of skipping
         // the up arrow as the other screens do.
         Objects.requireNonNull(actionBar);
         actionBar.setDisplayHomeAsUpEnabled(true);
         // Only on a fresh start, because after recreation the restored fragment already holds the
         // parcelled AppInfo in its arguments.
         if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            int defaultMode = FileListFragment.DEFAULT_MODE;
            Bundle args = new Bundle();
            args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", theData);
            FileListFragment fragment = new FileListFragment();
            fragment.setArguments(args);
            // Uses the platform content frame as the container rather than an id from a layout of
            // its own.
            ft.replace(android.R.id.content, (Fragment)fragment);
            ft.commit();
         }

      }
   }
}
