/*
 * Abstract ActionCallback that declares nothing of its own and leaves the callback methods to
 * subclasses.
 */
package moe.shizuku.redirectstorage;

public abstract class BaseInterfaceStub implements ActionCallback {
}
