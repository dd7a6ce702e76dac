package moe.shizuku.redirectstorage.host;

import android.Manifest;
import android.app.Activity;
import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.shizuku.redirectstorage.DelegatingBinder;
import moe.shizuku.redirectstorage.PackageInfoCache;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.StorageIsolationService;
import moe.shizuku.redirectstorage.WebServices;
import moe.shizuku.redirectstorage.compat.ApiCompat;

/**
 * Starts the app as the launcher would: the activity of the manifest's MAIN/LAUNCHER entry, in a
 * new user's state, with the root service running (the stand-in for the version-355 service behind
 * system_server's "__SR" broker), the enhance module installed and two apps installed, one of them
 * redirected. Prints the texts on screen and writes target/app-home.png.
 * Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HookHost.ServiceManagerShadow.class)
public class AppHost {

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    @Test
    public void start() throws Exception {
        AppLauncher.install("com.example.camera", true);
        AppLauncher.install("com.example.notes", true);
        StorageIsolationService service = AppLauncher.startService();
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);
        System.out.println("Service: version-355 stand-in on " + service.storage + ", enhance module "
                + AppLauncher.MODULE_VERSION.replace('\n', ' ') + "installed, com.example.camera redirected");
        System.out.println("Servers: the stand-in WebServices, the app's API at " + AppLauncher.startWebServices().url("app") + " (files under target/web)");
        Activity activity = AppLauncher.launch();
        List<String> texts = AppLauncher.texts(activity.getWindow().getDecorView());
        System.out.println("Started " + activity.getClass().getName() + "; on screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = AppLauncher.screenshot(activity, new File("target/app-home.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Launches the app and reads its screen, for the host and the tests. */
    public static final class AppLauncher {

        /** The enhance module installed (code, name, variant): the newest for service 355 (LatestVersionInfoProvider). */
        public static final String MODULE_VERSION = "89\nv29.0.1\nzygisk\n";

        /** The root service as its starter leaves it on a new device with the enhance module installed. */
        public static StorageIsolationService startService() throws Exception {
            return startService(MODULE_VERSION);
        }

        /**
         * The root service as its starter leaves it on a new device where the enhance module's
         * installer has left module in the service's data folder (null: no module installed):
         * system_server's "__SR" broker in front of the activity service, and the stand-in for the
         * version-355 service (on an empty target/storage), running as uid 0, which hands its binder
         * to the broker.
         */
        public static StorageIsolationService startService(String module) throws Exception {
            File version = new File(StorageIsolationService.DATA, ".module_version");
            version.delete();
            if (module != null) {
                version.getParentFile().mkdirs();
                Files.write(version.toPath(), module.getBytes());
            }
            HookHost.startSystemServer(new Binder());
            ReflectionHelpers.setField(ApiCompat.ACTIVITY_MANAGER_SINGLETON, "instance",
                    IActivityManager.Stub.asInterface(asRoot(ServiceManager.getService("activity"))));
            ServiceClient.instance = null;
            // Robolectric drops the main looper's messages when a test ends (Android never does): a
            // module status whose post was dropped would leave the app's LiveData posting no other
            ReflectionHelpers.setField(ServiceClient.configList, "mPendingData", ReflectionHelpers.getStaticField(LiveData.class, "NOT_SET"));
            File storage = new File("target/storage");
            deleteContents(storage);
            return StorageIsolationService.start(ApplicationProvider.getApplicationContext(), storage);
        }

        /** The calls of a process that runs as root (uid 0) to binder, as the binder driver marks them. */
        private static IBinder asRoot(IBinder binder) {
            return new DelegatingBinder(binder) {
                @Override
                public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    ShadowBinder.CallingIdentity caller = ShadowBinder.setCallingIdentityForCurrentThread(
                            ShadowBinder.CallingIdentity.newBuilder().setUid(0).setPid(android.os.Process.myPid()).build());
                    try {
                        return binder.transact(code, data, reply, flags);
                    } finally {
                        ShadowBinder.setCallingIdentityForCurrentThread(caller);
                    }
                }
            };
        }

        /** Ends what startService started: the broker, and the app's connection to the service. */
        public static void stopService() {
            HookHost.stopSystemServer();
            ServiceClient.instance = null;
            PackageInfoCache.cache.map.clear();
        }

        /** Installs an app for user 0; a storage app asks for WRITE_EXTERNAL_STORAGE. */
        public static PackageInfo install(String packageName, boolean storage) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.requestedPermissions = storage ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
            Context context = ApplicationProvider.getApplicationContext();
            Shadows.shadowOf(context.getPackageManager()).installPackage(info);
            return info;
        }

        private static WebServices web;

        /**
         * The app's web servers (its API, the rules server, GitHub, the licence server) as one
         * stand-in on this machine, with no files published, and the app's settings pointing at it.
         */
        public static WebServices startWebServices() throws Exception {
            if (web == null) {
                web = WebServices.start(new File("target/web"));
            }
            deleteContents(web.root);
            Context context = ApplicationProvider.getApplicationContext();
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("app_api_url", web.url("app")).putString("rules_api_url", web.url("rules"))
                    .putString("github_raw_url", web.url("raw")).putString("github_token_url", web.url("github") + "login/oauth/access_token")
                    .putString("license_api_url", web.url("license")).commit();
            return web;
        }

        private static void deleteContents(File dir) {
            File[] files = dir.listFiles();
            for (File file : files != null ? files : new File[0]) {
                deleteContents(file);
                file.delete();
            }
        }

        /** The activity of the launcher entry, created, started, resumed and laid out. */
        public static Activity launch() throws Exception {
            Context context = ApplicationProvider.getApplicationContext();
            return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }

        /** The activity that intent names, started as Android would and left once its screen settles. */
        @SuppressWarnings("unchecked")
        public static <T extends Activity> T start(Intent intent) throws Exception {
            Context context = ApplicationProvider.getApplicationContext();
            if (web == null || !context.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("app_api_url")) {
                startWebServices();
            }
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(activity.getWindow().getDecorView());
            return activity;
        }

        /**
         * The app loads on background threads and posts to the main thread: runs the main looper,
         * its clock moving as the time passes, until the screen under root has not changed for half
         * a second (at most 10 s).
         */
        public static void settle(View root) throws InterruptedException {
            List<String> last = null;
            for (int stable = 0, i = 0; stable < 10 && i < 200; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                List<String> now = texts(root);
                stable = now.equals(last) ? stable + 1 : 0;
                last = now;
                Thread.sleep(50);
            }
        }

        /** The texts of the visible text views under root, in layout order (not those under an opaque view). */
        public static List<String> texts(View root) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            return texts;
        }

        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // a child with an opaque background over the whole group hides those below it
                int top = 0;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE && child.getBackground() != null
                            && child.getBackground().getOpacity() == PixelFormat.OPAQUE
                            && child.getLeft() <= 0 && child.getTop() <= 0
                            && child.getRight() >= group.getWidth() && child.getBottom() >= group.getHeight()) {
                        top = i;
                    }
                }
                for (int i = top; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }

        /** Taps the view that shows text (or the nearest clickable view around it) and runs the main looper. */
        public static void tap(View root, String text) throws InterruptedException {
            View view = find(root, text);
            if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            settle(root);
        }

        /** The visible text view under root that shows text, or null. */
        public static TextView find(View root, String text) {
            if (root.getVisibility() != View.VISIBLE) return null;
            if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
            return null;
        }

        /** Draws the activity's window into a PNG file. */
        public static File screenshot(Activity activity, File file) throws Exception {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }
    }
}
