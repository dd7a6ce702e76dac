package moe.shizuku.redirectstorage;

import java.util.List;

/**
 * The app's side of the service's folder-size callback: the result list, or null, arrives through
 * onResult.
 */
public abstract class FileCalculatorListenerImpl extends FileCalculatorListener.Stub {

    public abstract void onResult(List list);
}
