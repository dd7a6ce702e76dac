package moe.shizuku.redirectstorage;

public final class HostListener implements ServiceClient.StatusListener {

    public final MainController host;

    public HostListener(MainController mainController) {
        this.host = mainController;
    }

    @Override
    public final void onStatusChanged() {
        int defaultState = MainController.DEFAULT_STATE;
        host.refreshList();
    }
}
