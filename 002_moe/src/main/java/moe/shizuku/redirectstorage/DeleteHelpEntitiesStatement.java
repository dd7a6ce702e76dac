package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class DeleteHelpEntitiesStatement extends DaoHolder {

    public DeleteHelpEntitiesStatement(final SRDatabase db) {
        super(db);
    }

    @Override
    public final String getQuery() {
        // Removes every row of help_entities, because there is no WHERE clause.
        return "DELETE FROM help_entities";
    }
}
