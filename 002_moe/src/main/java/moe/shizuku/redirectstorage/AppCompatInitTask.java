/*
 * Runs a fixed init sequence on the object in the activity field: installs the delegate's view
 * factory, passes the key "androidx:appcompat" down a field chain, then applies day/night.
 */
package moe.shizuku.redirectstorage;

public final class AppCompatInitTask implements InitCallback {

    public final androidx.appcompat.app.e activity;

    public AppCompatInitTask(androidx.appcompat.app.e activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.e activity = this.activity;
        ActivityDelegate delegate = activity.牙膏挤出();
        delegate.installViewFactory();
        activity.嗡嗡嗡.没收尾巴.没收问号("androidx:appcompat");
        delegate.applyDayNight();

    }
}
