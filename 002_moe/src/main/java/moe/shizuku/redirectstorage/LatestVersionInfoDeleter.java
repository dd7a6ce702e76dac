/*
 * A Room statement that removes every row from the latest_version_info table; Room compiles the
 * SQL from createQuery and reuses it.
 */
package moe.shizuku.redirectstorage;

import androidx.room.SharedSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class LatestVersionInfoDeleter extends SharedSQLiteStatement {
   public LatestVersionInfoDeleter(SRDatabase database) {
      super(database);
   }

   public String createQuery() {
      return "DELETE FROM latest_version_info";
   }
}
