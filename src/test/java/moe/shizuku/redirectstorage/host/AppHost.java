package moe.shizuku.redirectstorage.host;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.shizuku.redirectstorage.PackageInfoCache;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.StorageIsolationService;
import moe.shizuku.redirectstorage.WebServices;
import moe.shizuku.redirectstorage.compat.ApiCompat;

/**
 * Starts the app as the launcher would: the activity of the manifest's MAIN/LAUNCHER entry, in a
 * new user's state, with the root service running (the stand-in for the version-355 service behind
 * system_server's "__SR" broker) and two apps installed, one of them redirected. Prints the texts on
 * screen and writes target/app-home.png.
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
        System.out.println("Service: version-355 stand-in on " + service.storage + ", com.example.camera redirected");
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

        /**
         * The root service as its starter leaves it: system_server's "__SR" broker in front of the
         * activity service, and the stand-in for the version-355 service (on target/storage), whose
         * binder it hands to the broker as uid 0.
         */
        public static StorageIsolationService startService() throws Exception {
            HookHost.startSystemServer(new Binder());
            ReflectionHelpers.setField(ApiCompat.ACTIVITY_MANAGER_SINGLETON, "instance", null);
            ServiceClient.instance = null;
            int uid = Binder.getCallingUid();
            ShadowBinder.setCallingUid(0);
            try {
                return StorageIsolationService.start(ApplicationProvider.getApplicationContext(), new File("target/storage"));
            } finally {
                ShadowBinder.setCallingUid(uid);
            }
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
