/*
 * Shows a dialog with a file's access, modification and change times, its size, permission bits,
 * owner and group, all read from a ParcelStructStat in the fragment arguments. onCreate reads the
 * stat and an optional URI from the arguments. configureBuilder later formats them into an HTML
 * string resource and sets that as the dialog message, so it depends on onCreate having filled
 * stat.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.text.Spanned;
import android.text.format.Formatter;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import moe.shizuku.redirectstorage.model.ParcelStructStat;

public class FileStatDialogFragment extends BaseAlertDialogFragment {
   /**
    * Characters counted as part of the number when a formatted size is split from its unit.
    */
   public static final HashSet NUMERIC_CHARS = new HashSet(Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'));
   public ParcelStructStat stat;
   public String uri;

   @Override
   public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
      builder.setTitle(R.string.file_stat);
      Object[] args = new Object[7];
      // The stat times are in seconds, so each is multiplied by 1000 for the Date constructor,
      // which takes milliseconds.
      args[0] = DateFormat.getDateTimeInstance().format(new Date(this.stat.st_atime * 1000L));
      args[1] = DateFormat.getDateTimeInstance().format(new Date(this.stat.st_mtime * 1000L));
      args[2] = DateFormat.getDateTimeInstance().format(new Date(this.stat.st_ctime * 1000L));
      String size = Formatter.formatFileSize(this.requireContext(), this.stat.st_size);
      if (size != null) {
         try {
            // put a space between the number and its unit when the formatter left none
            if (!size.contains(" ")) {
               // Finds the end of the leading run of digits and dots. Example: "12.5MB" gives
               // index 3 and becomes "12.5 MB", while "MB" alone or a purely numeric string stays
               // unchanged.
               int lastNumeric = -1;
               for (int index = 0; index < size.length() && NUMERIC_CHARS.contains(size.charAt(index)); index++) {
                  lastNumeric = index;
               }

               if (lastNumeric != -1 && lastNumeric != size.length() - 1) {
                  int split = lastNumeric + 1;
                  if (size.charAt(split) != ' ') {
                     size = size.substring(0, split) + " " + size.substring(split);
                  }
               }
            }
         } catch (Exception e) {
         }
      }

      // If the spacing step threw, the formatter's string is used unchanged.
      args[3] = size;
      // Masking with 511 (octal 777) keeps only the owner, group and other permission bits,
      // dropping the file type and the setuid, setgid and sticky bits.
      args[4] = this.stat.st_mode & 511;
      args[5] = this.stat.st_uid;
      args[6] = this.stat.st_gid;
      StringBuilder message = new StringBuilder();
      String uri = this.uri;
      // The URI paragraph is placed first, and only when the arguments carried one.
      if (uri != null) {
         message.append(this.getString(R.string.dialog_file_uri, uri));
         message.append("\n\n");
      }

      Spanned spanned = HtmlUtils.fromHtml(message.append(this.getString(R.string.dialog_file_stat, args)).toString(), 256, null, null);
      builder.setMessage(spanned);
      builder.setPositiveButton(android.R.string.ok, null);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      // Missing arguments are rejected at once, because configureBuilder needs the stat.
      if (arguments == null) {
         throw new IllegalArgumentException();
      }
      this.stat = (ParcelStructStat)arguments.getParcelable("moe.shizuku.redirectstorage.extra.FILE_STAT");
      // The URI stays null unless its key is present.
      if (arguments.containsKey("moe.shizuku.redirectstorage.extra.FILE_URI")) {
         this.uri = arguments.getString("moe.shizuku.redirectstorage.extra.FILE_URI");
      }
   }
}
