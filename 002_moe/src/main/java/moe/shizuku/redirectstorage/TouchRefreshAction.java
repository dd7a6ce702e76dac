/*
 * A callback that, when given a Resource3 whose status is 1, refreshes the host's refresher at the
 * host's touch coordinates. Any other status does nothing, and the unit value is returned in every
 * case.
 */
package moe.shizuku.redirectstorage;

public final class TouchRefreshAction extends FunctionBase implements DialogCallback {

    public final TouchHost host;

    public TouchRefreshAction(TouchHost host) {
        super(1);
        this.host = host;
    }

    @Override
    public final Object invoke(Object o) {
        int event = ((Resource3) o).status;
        if (event == 1) {
            int index = TouchHost.INDEX;
            host.getRefresher().refresh(host.getTouchX(), host.getTouchY());
        }
        return UnitInstance.INSTANCE;
    }
}
