/*
 * Holds a numeric code, a message and a message id.
 */
package moe.shizuku.redirectstorage.model;

import androidx.annotation.Keep;

@Keep
public class Result {

    public int code;
    public String message;
    public int msgId;

}
