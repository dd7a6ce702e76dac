/*
 * Declares the Room database that gives out the three DAO types. Room supplies the concrete
 * implementation, SRDatabase_Impl.
 */
package moe.shizuku.redirectstorage.dao;

import androidx.room.RoomDatabase;

import moe.shizuku.redirectstorage.AppCategoryDao;
import moe.shizuku.redirectstorage.HelpEntityDao;
import moe.shizuku.redirectstorage.VerifiedAppDao;

public abstract class SRDatabase extends RoomDatabase {

    public abstract VerifiedAppDao getLatestVersionDao();
    public abstract HelpEntityDao getHelpEntityDao();
    public abstract AppCategoryDao getAppCategoryDao();
}
