/*
 * AutoValue value type holding a list of ClientInfo items.
 */
package moe.shizuku.redirectstorage;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ItemSet {
    public abstract List<ClientInfo> getItems();
}
