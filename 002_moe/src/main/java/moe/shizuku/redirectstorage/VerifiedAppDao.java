/*
 * Abstract storage of VerifiedApp records: clear all of them, look one up by package name, or save
 * several.
 */
package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.VerifiedApp;

public abstract class VerifiedAppDao {
    public abstract void clearAll();

    public abstract VerifiedApp findByPackage(String packageName);

    public abstract void saveAll(VerifiedApp... verifiedApps);
}
