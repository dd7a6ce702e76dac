/*
 * Key whose equality depends on kind alone, except that kind 3 also compares model; hashCode
 * follows the same split, so equal keys hash alike.
 */
package moe.shizuku.redirectstorage;

import java.util.Objects;

import moe.shizuku.redirectstorage.model.AppDetails;

public final class CacheKey {
    public final int kind;
    public AppDetails model;

    public CacheKey(int i) {
        this.kind = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey compositeCacheKey = (CacheKey) obj;
        if (this.kind != compositeCacheKey.kind) {
            return false;
        }
        int i = this.kind;
        // For example, two kind-5 keys with different models are equal, while two kind-3 keys are
        // equal only when their models are.
        return i != 3 ? true : Objects.equals(this.model, compositeCacheKey.model);
    }

    @Override
    public final int hashCode() {
        return this.kind == 3 ? Objects.hash(this.kind, this.model) : this.kind;
    }
}
