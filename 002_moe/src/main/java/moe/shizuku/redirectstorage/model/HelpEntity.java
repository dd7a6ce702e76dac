/*
 * Room entity for the help_entities table, keyed by a string id, holding title, summary and
 * content HelpText values plus an order integer.
 */
package moe.shizuku.redirectstorage.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Keep;

@Entity(tableName = "help_entities")
@Keep
public class HelpEntity {
    @PrimaryKey
    public String id;
    public HelpText title;
    public HelpText summary;
    public HelpText content;
    public int order;
}
