/*
 * Room insertion adapter that writes HelpEntity rows into help_entities, replacing any row with a
 * conflicting key. bind fills the six placeholders in the column order of createQuery: position,
 * id, then title, summary and content each serialized to JSON text, then the hide flag.
 */
package moe.shizuku.redirectstorage;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class HelpEntityInsertAdapter extends EntityInsertionAdapter<HelpEntity> {

    public HelpEntityInsertAdapter(SRDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `help_entities` (`order`,`id`,`title`,`summary`,`content`,`hide_from_list`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, HelpEntity val) {
        HelpEntity value = (HelpEntity) val;
        statement.bindLong(1, value.position);
        // A null id binds SQL NULL instead of a string.
        if (value.entryId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.entryId);
        }
        String titleJson = JsonUtils2.toJson(value.title);
        // A null JSON result binds SQL NULL, so the column holds no text rather than an empty
        // string.
        if (titleJson == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, titleJson);
        }
        String summaryJson = JsonUtils2.toJson(value.summary);
        if (summaryJson == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, summaryJson);
        }
        String contentJson = JsonUtils2.toJson(value.content);
        if (contentJson == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, contentJson);
        }
        // SQLite has no boolean column type, so the flag is stored as 1 or 0.
        long hideFromList = value.hideFromList ? 1L : 0L;
        statement.bindLong(6, hideFromList);
    }
}
