/*
 * Abstract single-method callback that receives one result of type S.
 */
package moe.shizuku.redirectstorage;

public abstract class Callback<S> {

    abstract public void onResult(S result);
}
