package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class LatestVersionInfoDeleter extends DaoHolder {
   public LatestVersionInfoDeleter(SRDatabase database) {
      super(database);
   }

   /**
    * Removes every row, since the statement has no WHERE clause.
    */
   public String getQuery() {
      return "DELETE FROM latest_version_info";
   }
}
