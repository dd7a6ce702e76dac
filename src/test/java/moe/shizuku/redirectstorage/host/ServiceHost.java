package moe.shizuku.redirectstorage.host;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.ServiceFakes;
import moe.shizuku.redirectstorage.ServiceShadows;

/**
 * Starts the root service as app_process would (Starter.main on the main thread) in the
 * Robolectric host, with fakes of the system services it waits for, and talks to it through its
 * binder as the app does. Its files go to target/android-data (ANDROID_DATA).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceShadows.Linux.class, ServiceShadows.Starter.class, ServiceShadows.AppOpsStub.class})
public class ServiceHost {

    @Test
    public void start() throws Exception {
        ServiceFakes fakes = ServiceFakes.install();
        fakes.addPackage("com.example.app", 10050, true);
        ShadowLog.stream = System.out;
        ServiceFakes.run(service -> {
            System.out.println("client: version " + service.getVersion()
                    + ", media " + service.getStatus(0).mediaPath
                    + ", default target " + service.getDefaultRedirectTarget());
            RedirectPackageInfo info = new RedirectPackageInfo("com.example.app", 0);
            info.enabled = true;
            service.addRedirectPackage(info, 8);
            System.out.println("client: redirected " + service.getRedirectPackages(2, 0).items
                    + ", stopped " + fakes.activities.stopped);
            File dir = new File(Environment.getDataDirectory(), "misc/storage_redirect");
            System.out.println("client: " + dir + " holds " + String.join(" ", dir.list()));
        });
        ShadowLog.stream = null;
        System.out.println("host: Starter.main returned");
    }
}
