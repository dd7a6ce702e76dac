/*
 * Callback with one method for an accepted choice and one for a rejected one.
 */
package moe.shizuku.redirectstorage;

public interface ActionCallback {

    void onAccept();

    void onReject();

}
