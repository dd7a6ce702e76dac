package moe.shizuku.redirectstorage;

import java.util.ArrayList;

/**
 * The table help_entities: the help entries, in their order.
 */
public abstract class AppCategoryDao {

    public abstract ArrayList getAll();

    /** The entry of the id, or null. */
    public abstract HelpEntity getById(String entryId);

    public abstract void insert(HelpEntity... items);

    public abstract void deleteAll();
}
