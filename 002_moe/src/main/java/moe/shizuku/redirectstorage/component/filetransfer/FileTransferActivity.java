package moe.shizuku.redirectstorage.component.filetransfer;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import moe.shizuku.redirectstorage.ActionBar;
import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseActivity;
import moe.shizuku.redirectstorage.Config;
import moe.shizuku.redirectstorage.FileListFragment;
import moe.shizuku.redirectstorage.FragmentTransaction;

public class FileTransferActivity extends BaseActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Requires an AppInfo carrying extraInfo. Without either, a long toast is shown and the
      // activity finishes before any UI is set up.
      AppInfo theData = (AppInfo)this.getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
      if (theData == null || theData.extraInfo == null) {
         Toast.makeText(this.getApplicationContext(), 2131820996, 1).show();
         this.finish();
      } else {
         ActionBar actionBar = this.getActionBarCompat();
         // Throws NullPointerException if there is no action bar.
         Objects.requireNonNull(actionBar);
         actionBar.setHomeAsUpEnabled(true);
         // Added only on a fresh start, because recreation restores it. It is placed in
         // android.R.id.content, the window's content root.
         if (savedInstanceState == null) {
            Config fragmentManager = this.getFragmentManagerCompat();
            FragmentTransaction ft = new FragmentTransaction(fragmentManager);
            int defaultMode = FileListFragment.DEFAULT_MODE;
            Bundle args = new Bundle();
            args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", theData);
            FileListFragment fragment = new FileListFragment();
            fragment.setArguments(args);
            ft.replace(android.R.id.content, (Fragment)fragment);
            ft.commit();
         }

      }
   }
}
