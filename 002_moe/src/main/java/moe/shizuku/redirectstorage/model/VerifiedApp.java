/*
 * Gson model of a verified app; its name may come as "package" or "package_name".
 */
package moe.shizuku.redirectstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VerifiedApp {

    @SerializedName(value = "package", alternate = "package_name")
    public String packageName;
}
