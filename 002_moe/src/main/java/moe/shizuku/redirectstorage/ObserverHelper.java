package moe.shizuku.redirectstorage;

/**
 * Ties the action helper of an app's detail list to the fragment that shows the list.
 */
public final class ObserverHelper {

    public final Session session;

    public ObserverHelper(Session session) {
        this.session = session;
    }
}
