/*
 * Single accessor for a SupportSQLiteOpenHelper backing some data source.
 */
package moe.shizuku.redirectstorage;

public interface DataSourceProvider {

    androidx.sqlite.db.SupportSQLiteOpenHelper getSource();
}
