package moe.shizuku.redirectstorage;

/**
 * The media provider of the root service as StorageRedirectClient caches it: the binder interface
 * through which the app queries and opens the media files of other users and apps.
 */
public final class RemoteProviderHolder {

    public final IRemoteProvider provider;

    public RemoteProviderHolder(IRemoteProvider provider) {
        this.provider = provider;
    }
}
