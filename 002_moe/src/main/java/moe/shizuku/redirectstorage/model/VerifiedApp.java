package moe.shizuku.redirectstorage.model;

import moe.shizuku.redirectstorage.Keep;
import moe.shizuku.redirectstorage.FieldAlias;

@Keep
public class VerifiedApp {

    /**
     * Filled from either the "package" key or the "package_name" key.
     */
    @FieldAlias(value = "package", alternate = "package_name")
    public String packageName;
}
