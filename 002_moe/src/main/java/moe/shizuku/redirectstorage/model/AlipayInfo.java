/*
 * Data holder read through SerializedKey: value comes from key "value2", and nested DialogInfo
 * takes message and ok from "message_v2" and "ok_v2".
 */
package moe.shizuku.redirectstorage.model;

import androidx.annotation.Keep;

import moe.shizuku.redirectstorage.SerializedKey;

@Keep
public class AlipayInfo {

    @SerializedKey(value = "value2")
    public String value;

    public String account;
    public String url;
    public DialogInfo dialog;

    @Keep
    public static class DialogInfo {
        @SerializedKey(value = "message_v2")
        public String message;
        @SerializedKey(value = "ok_v2")
        public String ok;
        public String copy;
        public String title;
    }
}
