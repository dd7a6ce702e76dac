/*
 * Shows an app's media in one of two views: mode 0 builds a GridGalleryFragment and mode 1 a
 * StorageFolderFragment. The mode comes from an intent extra or the saved preference, and picking
 * it from the options menu also saves it. A spinner in the action bar lists the folders given to
 * setFolders. Choosing one stores it as currentFolder and sends a local ON_FOLDER_CHANGE broadcast
 * carrying that folder. hasGalleryFragment searches the fragment tree for an EmptyFragment and,
 * through setEmptyState, swaps the spinner for the plain title and hides one menu item. setFolders
 * needs the spinner that onCreate creates.
 */
package moe.shizuku.redirectstorage.component.gallery;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Pair;
import androidx.fragment.app.FragmentManager;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.AppPrefs;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.EmptyFragment;
import moe.shizuku.redirectstorage.GridGalleryFragment;
import moe.shizuku.redirectstorage.ParcelableItem;
import moe.shizuku.redirectstorage.StorageFolderFragment;
import moe.shizuku.redirectstorage.UserIds;
import moe.shizuku.redirectstorage.ViewUtils;

public final class ViewGalleryActivity extends BaseLayoutItem {
   /**
    * Overrides the stored view mode for this launch only; a value given here is never written to
    * preferences.
    */
   public static final String EXTRA_SORT_MODE = ViewGalleryActivity.class.getName() + ".extra.SORT_MODE";
   public AppInfo appInfo;
   public Spinner modeSpinner;
   /**
    * 0 builds the grid view and 1 the folder view; showGalleryFragment treats any other value as
    * 0.
    */
   public int viewMode;
   /**
    * True while grid mode shows an EmptyFragment; onPrepareOptionsMenu hides one item while it
    * holds.
    */
   public boolean isEmpty;
   public ParcelableItem currentFolder;
   /**
    * Starts as an empty list so indexOf works before setFolders runs; spinner position n maps to
    * index n of this list.
    */
   public List<ParcelableItem> folders;

   public ViewGalleryActivity() {
      this.folders = Collections.emptyList();
   }

   /**
    * Null or empty managers give false. At the top level the back stack is ignored. Nested
    * managers with a non-empty back stack pop it and report whether they did. Otherwise the
    * search recurses only into children of added, shown fragments whose view is attached and
    * VISIBLE (0).
    */
   public static final boolean hasVisibleFragment(FragmentManager fm, boolean includeInProgress) {
      if (fm != null && !fm.getFragments().isEmpty()) {
         if (includeInProgress) {
            if (fm.getBackStackEntryCount() > 0) {
               return fm.popBackStackImmediate();
            }
         }

         Iterator iterator = fm.getFragments().iterator();

         while(true) {
            while(true) {
               Fragment fragment;
               FragmentManager childManager;
               boolean visible;
               do {
                  do {
                     if (!iterator.hasNext()) {
                        return false;
                     }

                     fragment = (Fragment)iterator.next();
                  } while(fragment == null);

                  visible = false;
                  if (fragment.isAdded()) {
                     if (!fragment.isHidden()) {
                        View fragmentView = fragment.getView();
                        // getWindowToken is non-null only while the view is attached to a window,
                        // so detached fragment views are skipped along with hidden ones.
                        if (fragmentView != null && fragmentView.getWindowToken() != null && fragmentView.getVisibility() == 0) {
                           visible = true;
                        }
                     }
                  }
               } while(!visible);

               childManager = fragment.getChildFragmentManager();
               // Stops at the first nested back stack that was popped; otherwise the loop moves on
               // to the next fragment.
               if (ViewGalleryActivity.hasVisibleFragment(childManager, true)) {
                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final void onBackPressed() {
      // Only back stacks inside child managers count. After a nested pop the empty state is
      // checked again, since the shown child may have changed.
      boolean handled = hasVisibleFragment(this.getSupportFragmentManager(), false);
      if (handled) {
         this.hasGalleryFragment(this.getSupportFragmentManager());
      }

      // Nothing nested was popped, so the normal back behaviour handles the activity's own stack
      // or closes it.
      if (!handled) {
         super.onBackPressed();
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      boolean hasSortMode;
      if (this.getIntent().hasExtra(EXTRA_SORT_MODE)) {
         hasSortMode = true;
      } else {
         hasSortMode = false;
      }

      int mode;
      // An explicit extra wins over the preference, and both default to 0, the grid view.
      if (hasSortMode) {
         mode = this.getIntent().getIntExtra(EXTRA_SORT_MODE, 0);
      } else {
         mode = AppPrefs.getPreferences().getInt("view_gallery_default_mode", 0);
      }

      this.viewMode = mode;
      this.appInfo = (AppInfo)this.getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // String.valueOf turns a null title into the text "null" rather than throwing.
      String title = String.valueOf(this.appInfo.title);
      // When the user differs from UserIds.userId, the title is formatted with the user as a
      // second argument.
      if (UserIds.userId != this.appInfo.packageInfo.userId) {
         title = this.getString(2131820640, title, this.appInfo.packageInfo.userId);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(title);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         // Inflated with the action bar's themed context and no parent, then installed as the
         // bar's custom view below.
         View customView = LayoutInflater.from(this.getSupportActionBar().getThemedContext()).inflate(2131493199, null);
         this.modeSpinner = (Spinner)customView.findViewById(2131296836);
         final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
            @Override
            public final void onItemSelected(AdapterView<?> theAdapterView, View view, int position, long id) {
               // The position indexes folders, so the adapter has to be built from the same list,
               // as setFolders does. This broadcast is sent on every selection, even when
               // selectFolder saw no change and sent none itself.
               ViewGalleryActivity.this.selectFolder(folders.get(position));
               LocalBroadcastManager sender = LocalBroadcastManager.getInstance(ViewGalleryActivity.this);
               sender.sendBroadcast((new Intent("moe.shizuku.redirectstorage.action.ON_FOLDER_CHANGE")).putExtra("moe.shizuku.redirectstorage.extra.DATA", currentFolder));
            }

            @Override
            public final void onNothingSelected(AdapterView<?> theAdapterView) {
            }

            public SpinnerItemSelectedListener() {
            }
         }
         SpinnerItemSelectedListener theLisn = new SpinnerItemSelectedListener();
         this.modeSpinner.setOnItemSelectedListener(theLisn);
         actionBar.setCustomView(customView);
      }

      // Only on a fresh start; after recreation the restored view fragment stays.
      if (savedInstanceState == null) {
         showGalleryFragment();
      }

      // Runs on every create, so the empty state matches whatever fragments the manager holds at
      // this point.
      this.hasGalleryFragment(this.getSupportFragmentManager());
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(2131623958, menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // Item 2131296336 picks mode 0 and item 2131296384 picks mode 1, and picking the current
      // mode does nothing. Example: in mode 0, the second item sets mode 1, saves it, checks the
      // item and replaces the fragment.
      if (itemId != 2131296336) {
         if (itemId != 2131296384) {
            return super.onOptionsItemSelected(item);
         }

         if (this.viewMode != 1) {
            this.viewMode = 1;
            AppPrefs.getPreferences().edit().putInt("view_gallery_default_mode", 1).apply();
            item.setChecked(true);
            this.showGalleryFragment();
         }

         return true;
      }

      if (this.viewMode != 0) {
         this.viewMode = 0;
         AppPrefs.getPreferences().edit().putInt("view_gallery_default_mode", 0).apply();
         item.setChecked(true);
         this.showGalleryFragment();
      }

      return true;
   }

   @Override
   public final void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
      super.onPrepareNavigateUpTaskStack(builder);
      ViewUtils.copyIntentExtras(builder.editIntentAt(builder.getIntentCount() - 1), this.getIntent());
   }

   @Override
   public final boolean onPrepareOptionsMenu(Menu menu) {
      // Visible only while isEmpty is false, since XOR with true negates it.
      menu.findItem(2131296389).setVisible(this.isEmpty ^ true);
      if (this.viewMode == 0) {
         menu.findItem(2131296336).setChecked(true);
      }

      if (this.viewMode == 1) {
         menu.findItem(2131296384).setChecked(true);
      }

      return super.onPrepareOptionsMenu(menu);
   }

   public final void selectFolder(ParcelableItem data) {
      // Intrinsics.areEqual is a null-safe equals, so selecting an equal folder again sends
      // nothing.
      if (!Intrinsics.areEqual(this.currentFolder, data)) {
         // Set before setSelection, so when the listener that setSelection may fire calls back in,
         // it finds an equal folder and stops.
         this.currentFolder = data;

         try {
            Spinner spinner = this.modeSpinner;
            // indexOf gives -1 for a folder that is not in the list. Any exception here is printed
            // so the broadcast below still goes out.
            spinner.setSelection(this.folders.indexOf(data));
         } catch (Exception e) {
            e.printStackTrace();
         }

         Intent intent = (new Intent("moe.shizuku.redirectstorage.action.ON_FOLDER_CHANGE")).putExtra("moe.shizuku.redirectstorage.extra.DATA", data);
         LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
      }
   }

   public final boolean hasGalleryFragment(FragmentManager fm) {
      // Only grid mode looks for an EmptyFragment; folder mode or a null manager clears the empty
      // state. The search goes depth-first through child managers and stops at the first match.
      if (this.viewMode == 0 && fm != null) {
         Iterable fragments = fm.getFragments();
         if (fragments != null) {
            Iterator iterator = fragments.iterator();

            while(iterator.hasNext()) {
               Fragment fragment = (Fragment)iterator.next();
               if (fragment instanceof EmptyFragment) {
                  this.setEmptyState(true);
                  return true;
               }

               FragmentManager childManager = fragment.getChildFragmentManager();
               if (this.hasGalleryFragment(childManager)) {
                  return true;
               }
            }
         }
      }

      this.setEmptyState(false);
      return false;
   }

   public final void setEmptyState(boolean flag) {
      // Empty hides the custom spinner view and shows the plain title; not empty does the reverse.
      this.isEmpty = flag;
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowCustomEnabled(flag ^ true);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowTitleEnabled(flag);
      }

      // Makes onPrepareOptionsMenu run again so the item tied to isEmpty and the mode checks are
      // updated.
      this.invalidateOptionsMenu();
   }

   public final void showGalleryFragment() {
      FragmentManager fm = this.getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      Fragment theFragment;
      // Both views get the same AppInfo under the DATA key; only the fragment class differs.
      switch (this.viewMode) {
         case 0: {
            theFragment = new GridGalleryFragment();
            theFragment.setArguments(BundleKt.bundleOf(new Pair("moe.shizuku.redirectstorage.extra.DATA", this.appInfo)));
            break;
         }
         case 1: {
            theFragment = new StorageFolderFragment();
            theFragment.setArguments(BundleKt.bundleOf(new Pair("moe.shizuku.redirectstorage.extra.DATA", this.appInfo)));
            break;
         }
         default: {
            theFragment = new GridGalleryFragment();
            theFragment.setArguments(BundleKt.bundleOf(new Pair("moe.shizuku.redirectstorage.extra.DATA", this.appInfo)));
         }
      }

      // Replacing the fragment drops whichever view was shown before, so switching modes never
      // stacks fragments.
      ft.replace(2131296554, theFragment);
      ft.commit();
   }

   public final void setFolders(List<ParcelableItem> folders) {
      this.folders = folders;
      // Uses modeSpinner directly, so this has to be called after onCreate has built the spinner.
      Spinner spinner = this.modeSpinner;
      // collectionSizeOrDefault sizes the list to the folder count, or 10 when the size is
      // unknown.
      Collection names = new ArrayList(CollectionsKt.collectionSizeOrDefault(folders, 10));
      Iterator<ParcelableItem> iterator = folders.iterator();

      while(iterator.hasNext()) {
         // Names are added in list order, so spinner position n shows folders.get(n).
         names.add(iterator.next().name);
      }

      Object[] items = names.toArray(new String[0]);
      ArrayAdapter<Object> adapter = new ArrayAdapter<>(this, 2131493190, android.R.id.text1, items);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
   }
}
