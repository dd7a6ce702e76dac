package moe.shizuku.redirectstorage;

/** Reloads the home screen when the service's state changes. */
public final class ServiceStatusListener implements ServiceClient.StatusListener {
    public final HomeFragment fragment;

    public ServiceStatusListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatusChanged() {
        fragment.getModel().loadData(fragment.getUserId());
    }
}
