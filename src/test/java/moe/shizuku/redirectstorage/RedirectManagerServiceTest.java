package moe.shizuku.redirectstorage;

import static moe.shizuku.redirectstorage.ServiceFakes.await;
import static moe.shizuku.redirectstorage.ServiceFakes.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import moe.shizuku.redirectstorage.model.IOHistoryInfo;
import moe.shizuku.redirectstorage.utils.BinderHolder;

/** The root service's jobs, each started from Starter.main and driven through its binder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceShadows.Linux.class, ServiceShadows.Starter.class, ServiceShadows.AppOpsStub.class})
public class RedirectManagerServiceTest {

    private static final String PKG = "com.example.app";
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static File config(String name) {
        return new File(Environment.getDataDirectory(), "misc/storage_redirect/" + name);
    }

    private static File media(String path) {
        return new File(Environment.getDataDirectory(), "media/0/" + path);
    }

    /** The package's files under the default redirect target. */
    private static File redirected(String path) {
        return media("Android/data/" + PKG + "/sdcard/" + path);
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static ServiceFakes installWithPackage() throws Exception {
        ServiceFakes fakes = ServiceFakes.install();
        fakes.addPackage(PKG, 10050, true);
        return fakes;
    }

    private static void addPackage(IService service) throws RemoteException {
        RedirectPackageInfo info = new RedirectPackageInfo(PKG, 0);
        info.enabled = true;
        service.addRedirectPackage(info, 0);
    }

    private static ObserverInfo observer(String source, String target, boolean allowChild) {
        ObserverInfo info = new ObserverInfo(null, false, false, false, allowChild, PKG, 0, source, target, null);
        info.enabled = true;
        return info;
    }

    private static Intent started(ServiceFakes fakes, String action) throws Exception {
        return await(() -> fakes.activities.started.stream().filter(i -> action.equals(i.getAction())).findFirst().orElse(null));
    }

    @Test
    public void startLoadsMigratesAndWritesConfigThenWatchesOnceUnlocked() throws Exception {
        ServiceFakes fakes = installWithPackage();
        fakes.activities.unlocked = false;
        File old = write(new File(Environment.getDataDirectory(), "system/redirect_storage.json"),
                "{\"version\":2,\"default_target\":\"/Android/data/%s/cache/sdcard\","
                        + "\"packages\":[{\"packageName\":\"" + PKG + "\",\"userId\":0,\"mountDirs\":[\"DCIM\"]}],"
                        + "\"observers\":[]}");

        ServiceFakes.run(service -> {
            assertEquals(145, service.getVersion());
            assertFalse(old.exists());
            assertTrue(config("configuration.json").exists());
            assertEquals("Android/data/%s/cache/sdcard", service.getDefaultRedirectTarget());
            assertTrue(read(config("default")).startsWith("Android/data/%s/cache/sdcard\nAndroid/obb\n"));
            // version 2: the package is enabled on upgrade; its file names its mount folder
            assertEquals("\nDCIM\n", read(config("0." + PKG)));
            assertEquals(config("0." + PKG).toPath(), Files.readSymbolicLink(config("10050").toPath()));
            assertArrayEquals(MessageDigest.getInstance("SHA1").digest(ServiceFakes.CERTIFICATE),
                    Files.readAllBytes(config(".sig").toPath()));

            // locked: nothing watched, no observer taken; asked again every second
            assertFalse(fakes.service.unlocked);
            assertTrue(fakes.packages.callbacks.isEmpty());
            assertThrows(IllegalStateException.class, () -> service.addObserver(observer("Download", "Download", false)));
            fakes.activities.unlocked = true;
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            await(() -> fakes.packages.callbacks.get(0));
            assertTrue(fakes.service.unlocked);
        });
    }

    @Test
    public void redirectPackagesAreAddedListedUpdatedRemovedAndSaved() throws Exception {
        ServiceFakes fakes = installWithPackage();
        fakes.addPackage("com.example.other", 10051, true);
        fakes.addPackage("com.example.plain", 10052, false);

        ServiceFakes.run(service -> {
            RedirectPackageInfo info = new RedirectPackageInfo(PKG, 0);
            info.enabled = true;
            service.addRedirectPackage(info, 8);
            assertEquals(Collections.singletonList("0:" + PKG), fakes.activities.stopped);
            assertTrue(fakes.packages.granted.containsAll(Arrays.asList("0:" + PKG + ":" + READ, "0:" + PKG + ":" + WRITE)));
            assertEquals(2, fakes.appOps.modes.size());
            assertEquals("\n/\n", read(config("0." + PKG)));
            service.addRedirectPackage(new RedirectPackageInfo("com.example.plain", 0), 0);

            RedirectPackageInfo got = service.getRedirectPackageInfo(PKG, 8, 0);
            assertTrue(got.enabled && got.storagePermissionGranted && got.packageInfo != null);
            assertNull(service.getRedirectPackageInfo("com.example.plain", 0, 0));
            assertEquals(1, service.getRedirectPackages(0, 0).items.size());
            // bit 4 adds installed packages that ask for storage
            List<RedirectPackageInfo> all = service.getRedirectPackages(4 | 8, 0).items;
            assertEquals(Arrays.asList(PKG, "com.example.other"), Arrays.asList(all.get(0).packageName, all.get(1).packageName));
            assertFalse(all.get(1).enabled);

            info.mountDirs = Collections.singletonList("DCIM");
            assertTrue(service.updateRedirectPackage(info, 4));
            assertEquals("\nDCIM\n", read(config("0." + PKG)));
            assertEquals(2, fakes.activities.stopped.size());
            info.redirectTarget = "../%s";
            assertThrows(IllegalArgumentException.class, () -> service.updateRedirectPackage(info, 2));

            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            await(() -> read(config("configuration.json")).contains("\"mountDirs\":[\"DCIM\"]"));

            // with its own mount folders the entry stays, disabled; its file goes
            service.removeRedirectPackage(PKG, 0);
            assertFalse(config("0." + PKG).exists());
            assertFalse(service.getRedirectPackageInfo(PKG, 0, 0).enabled);
        });
    }

    @Test
    public void defaultTargetAndMountFoldersAreSetAndWritten() throws Exception {
        ServiceFakes.install();
        ServiceFakes.run(service -> {
            assertEquals("Android/data/%s/sdcard", service.getDefaultRedirectTarget());
            assertTrue(service.getDefaultMountDirectories().contains("DCIM"));
            assertTrue(service.setDefaultMountDirectories(Arrays.asList("DCIM", "Music")));
            assertFalse(service.setDefaultMountDirectories(Arrays.asList("DCIM", "Music")));
            assertThrows(IllegalArgumentException.class, () -> service.setDefaultMountDirectories(Collections.singletonList("../x")));
            assertTrue(service.setDefaultRedirectTarget("Redirect/%s"));
            await(() -> !service.isOngoingFileMoveExists());
            assertThrows(IllegalArgumentException.class, () -> service.setDefaultRedirectTarget("Redirect"));
            assertEquals("Redirect/%s", service.getDefaultRedirectTarget());
            assertEquals(Arrays.asList("DCIM", "Music"), service.getDefaultMountDirectories());
            assertEquals("Redirect/%s\nDCIM\nMusic\n", read(config("default")));
        });
    }

    @Test
    public void observersLinkFilesFromTheRedirectedFolderIntoStorage() throws Exception {
        ServiceFakes fakes = installWithPackage();
        write(redirected("Download/a.jpg"), "a");
        write(redirected("Downloads/x.jpg"), "x");

        ServiceFakes.run(service -> {
            addPackage(service);
            ObserverInfo info = observer("Download", "Download/App", true);
            assertTrue(service.addObserver(info));
            assertEquals("a", read(await(() -> existing(media("Download/App/a.jpg")))));
            assertThrows(IllegalStateException.class, () -> service.addObserver(observer("Download/Sub", "Other", false)));

            // a file made later is linked; one in a folder that only starts like the source is not
            write(redirected("Downloads/y.jpg"), "y");
            Thread.sleep(300);
            write(redirected("Download/b.jpg"), "b");
            await(() -> existing(media("Download/App/b.jpg")));
            assertFalse(media("Download/App/s/y.jpg").exists());

            assertEquals(Collections.singletonList(info), service.getObservers(PKG, 0).items);
            // an existing target folder is watched at once (a new one once its creation is seen)
            media("Pictures/App").mkdirs();
            ObserverInfo moved = observer("Download", "Pictures/App", true);
            assertTrue(service.updateObserver(moved, 0));
            await(() -> existing(media("Pictures/App/a.jpg")));
            assertEquals("Pictures/App", service.getObservers(null, -1).items.get(0).target);
            // deleting the link deletes the app's file
            media("Pictures/App/a.jpg").delete();
            await(() -> !redirected("Download/a.jpg").exists());
            // and so it does again for a new file of the same name
            write(redirected("Download/a.jpg"), "a");
            await(() -> existing(media("Pictures/App/a.jpg")));
            media("Pictures/App/a.jpg").delete();
            await(() -> !redirected("Download/a.jpg").exists());

            assertTrue(service.removeObserver(moved));
            assertTrue(service.getObservers(PKG, 0).items.isEmpty());
            write(redirected("Download/c.jpg"), "c");
            Thread.sleep(300);
            assertFalse(media("Pictures/App/c.jpg").exists());
        });
    }

    private static File existing(File file) {
        return file.exists() ? file : null;
    }

    /** An observer that adds to downloads and asks for a media scan announces a file it links. */
    @Test
    public void aLinkedFileIsAddedToDownloadsWithItsFullPathAndScannedNotSticky() throws Exception {
        ServiceFakes fakes = installWithPackage();
        ServiceFakes.run(service -> {
            addPackage(service);
            ObserverInfo info = new ObserverInfo(null, true, true, false, false, PKG, 0, "Download", "Download/App", null);
            info.enabled = true;
            assertTrue(service.addObserver(info));
            write(redirected("Download/b.jpg"), "b");

            ContentValues entry = await(() -> fakes.activities.downloads.isEmpty() ? null : fakes.activities.downloads.get(0));
            assertEquals(Environment.getStorageDirectory() + "/emulated/0/Download/App/b.jpg", entry.getAsString("_data"));
            Intent scan = await(() -> fakes.activities.broadcasts.stream()
                    .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().orElse(null));
            assertFalse(fakes.activities.stickies.get(fakes.activities.broadcasts.indexOf(scan)));
        });
    }

    @Test
    public void filesInsideTheRedirectRootAreListedReadAndChanged() throws Exception {
        installWithPackage();
        redirected("DCIM").mkdirs();
        redirected("MyApp").mkdirs();
        File x = write(redirected("x.txt"), "hello");
        media("Download").mkdirs();

        ServiceFakes.run(service -> {
            addPackage(service);
            // folders outside the default mount folders count as the app's own files
            assertEquals(2, service.getNonStandardFilesCount(PKG, 0));
            List<String> dirs = service.listDirectories(PKG, "/", 0);
            Collections.sort(dirs);
            assertEquals(Arrays.asList("DCIM", "MyApp"), dirs);
            assertEquals(Collections.singletonList("x.txt"), service.listFiles(PKG, "/", 0));
            assertNull(service.listFiles(PKG, "/none", 0));
            assertEquals(Uri.fromFile(x), service.getActualFileUri(PKG, 0, "x.txt"));
            try (ParcelFileDescriptor fd = service.getActualFileDescriptor(PKG, 0, "x.txt", "r")) {
                byte[] buffer = new byte[5];
                assertEquals(5, new FileInputStream(fd.getFileDescriptor()).read(buffer));
                assertEquals("hello", new String(buffer));
            }
            assertEquals(5, service.getActualFileLength(PKG, 0, "/x.txt"));
            assertEquals(x.lastModified(), service.getActualFileLastModified(PKG, 0, "/x.txt"));
            assertTrue(service.isActualFileDirectory(PKG, 0, "/DCIM"));
            assertEquals(5, service.getFileStat(PKG, 0, "/x.txt").st_size);

            assertTrue(service.renameActualFileTo(PKG, 0, "/x.txt", "y.txt"));
            assertThrows(IllegalArgumentException.class, () -> service.renameActualFileTo(PKG, 0, "/y.txt", "../y.txt"));
            assertThrows(IllegalArgumentException.class, () -> service.getActualFileLength(PKG, 0, "/../../x"));
            assertTrue(service.copyActualFileTo(PKG, 0, "/y.txt", "sdcard", 0, "/Download/y.txt"));
            assertEquals("hello", read(media("Download/y.txt")));
            assertTrue(service.createActualFile(PKG, 0, "/new.txt"));
            assertTrue(service.moveActualFileTo(PKG, 0, "/new.txt", PKG, 0, "/MyApp/new.txt"));
            assertTrue(redirected("MyApp/new.txt").exists());
            assertTrue(service.deleteActualFile(PKG, 0, "/y.txt"));
            assertFalse(redirected("y.txt").exists());
        });
    }

    /** Records onProgress calls as "package user progress/max". */
    private static class Progress extends FileMoveListenerStub {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onProgress(String packageName, int userId, int progress, int max) {
            calls.add(packageName + " " + userId + " " + progress + "/" + max);
        }
    }

    @Test
    public void filesMoveToANewDefaultTargetWithProgress() throws Exception {
        ServiceFakes fakes = installWithPackage();
        write(redirected("Download/f.txt"), "f");

        ServiceFakes.run(service -> {
            addPackage(service);
            Progress listener = new Progress();
            service.registerFileMoveListener(listener);
            assertTrue(service.setDefaultRedirectTarget("Redirect/%s"));
            await(() -> !service.isOngoingFileMoveExists());
            assertEquals(Arrays.asList(PKG + " 0 0/1", "null 0 1/1"), listener.calls);
            assertEquals("f", read(media("Redirect/" + PKG + "/Download/f.txt")));
            assertFalse(redirected("Download").exists());
            assertEquals(Collections.singletonList("0:" + PKG), fakes.activities.stopped);

            service.unregisterFileMoveListener(listener);
            assertTrue(service.setDefaultRedirectTarget("Android/data/%s/sdcard"));
            await(() -> !service.isOngoingFileMoveExists());
            assertEquals(2, listener.calls.size());
            assertTrue(redirected("Download/f.txt").exists());
        });
    }

    /** A throw inside a move (here from a listener) still ends it, so later moves can run. */
    @Test
    public void aFailedMoveDoesNotBlockTheNextOne() throws Exception {
        installWithPackage();
        ServiceFakes.run(service -> {
            addPackage(service);
            service.registerFileMoveListener(new FileMoveListenerStub() {
                @Override
                public void onProgress(String packageName, int userId, int progress, int max) {
                    throw new IllegalStateException("listener failed");
                }
            });
            assertTrue(service.setDefaultRedirectTarget("Redirect/%s"));
            await(() -> !service.isOngoingFileMoveExists());
            assertTrue(service.setDefaultRedirectTarget("Other/%s"));
        });
    }

    @Test
    public void flagsStatusMediaPathAndExit() throws Exception {
        ServiceFakes fakes = installWithPackage();
        ServiceFakes.run(service -> {
            assertFalse(service.isInjectExists());
            service.setHookEnabled(true);
            assertTrue(service.isHookEnabled() && config(".enable_hook").exists());
            service.setHookEnabled(false);
            assertFalse(service.isHookEnabled());
            assertEquals(-1, service.getModuleVersion());
            write(config(".module_version"), "12\n");
            assertEquals(12, service.getModuleVersion());
            // the licence marker is written by others; the service only reports it
            assertEquals(0, service.isLicenseValid());
            write(config(".invalid_license"), "3");
            assertEquals(3, service.isLicenseValid());

            assertEquals(media("").getParent(), service.getStatus(0).mediaPath);
            File other = new File(Environment.getDataDirectory(), "media2");
            assertThrows(IllegalArgumentException.class, () -> service.setSavedMediaPath(other.getPath()));
            new File(other, "0/Android").mkdirs();
            service.setSavedMediaPath(other.getPath() + "/");
            assertEquals(other.getPath(), service.getSavedMediaPath());
            assertEquals(other.getPath(), service.getStatus(0).mediaPath);
            service.setSavedMediaPath(null);
            assertNull(service.getSavedMediaPath());

            // exit with data: packages and observers are dropped and saved, then status 56
            addPackage(service);
            SecurityManager previous = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                SecurityException exit = assertThrows(SecurityException.class, () -> service.exit(true));
                assertEquals("exit 56", exit.getMessage());
            } finally {
                System.setSecurityManager(previous);
            }
            assertTrue(read(config("configuration.json")).contains("\"packages\":[]"));
        });
    }

    @Test
    public void ioHistoryIsQueriedAndDeleted() throws Exception {
        installWithPackage();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(config("io_history.db"), null);
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, action INTEGER, user INTEGER, package TEXT,"
                + " path TEXT, flags INTEGER, res INTEGER, timestamp INTEGER)");
        for (String pkg : new String[]{PKG, "com.example.other"}) {
            ContentValues values = new ContentValues();
            values.put("action", 1);
            values.put("user", 0);
            values.put("package", pkg);
            values.put("path", "/sdcard/a");
            values.put("timestamp", 42);
            db.insert("history", null, values);
        }
        db.close();

        ServiceFakes.run(service -> {
            List<IOHistoryInfo> list = service.queryIoHistory("package = ?", new String[]{PKG}, "timestamp DESC", "10").items;
            assertEquals(1, list.size());
            assertEquals("/sdcard/a", list.get(0).path);
            assertEquals(42, list.get(0).timestamp);
            assertEquals(1, service.deleteIoHistory("package = ?", new String[]{PKG}));
            assertEquals(1, service.queryIoHistory(null, null, null, null).items.size());
        });
    }

    @Test
    public void binderIsRequestedByRootOnlyAlsoThroughBinderRequest() throws Exception {
        ServiceFakes fakes = ServiceFakes.install();
        ServiceFakes.run(service -> {
            assertThrows(SecurityException.class, () -> service.requestBinder(0));
            ShadowBinder.setCallingUid(0);
            service.requestBinder(0);
            Intent intent = started(fakes, "moe.shizuku.redirectstorage.action.BINDER_REQUESTED");
            assertEquals(".ReceiverActivity", intent.getComponent().getShortClassName());
            BinderHolder holder = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.BINDER_HOLDER");
            assertEquals(fakes.service, holder.binder);

            fakes.activities.started.clear();
            BinderRequest.main(new String[]{"0"});
            started(fakes, "moe.shizuku.redirectstorage.action.BINDER_REQUESTED");
        });
    }

    @Test
    public void installedAndRemovedPackagesReachTheApp() throws Exception {
        ServiceFakes fakes = installWithPackage();
        File apk = new File(Environment.getDataDirectory(), "app/" + PKG + "-1");
        apk.mkdirs();

        ServiceFakes.run(service -> {
            addPackage(service);
            assertTrue(service.addObserver(observer("Download", "Download/App", false)));

            fakes.addPackage("com.example.new", 10060, true);
            fakes.packages.callbacks.get(0).onSessionFinished(1, true);
            Intent added = started(fakes, "moe.shizuku.redirectstorage.action.PACKAGE_ADDED");
            RedirectPackageInfo info = added.getParcelableExtra("moe.shizuku.redirectstorage.extra.SR_PACKAGE_INFO");
            assertEquals("com.example.new", info.packageName);

            fakes.packages.installed.remove(PKG);
            ServiceFakes.delete(apk);
            Intent removed = started(fakes, "moe.shizuku.redirectstorage.action.PACKAGE_REMOVED");
            assertEquals(PKG, removed.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME"));
            assertTrue(service.getObservers(PKG, 0).items.isEmpty());
        });
    }

    @Test
    public void permissionRequestFileGrantsStorage() throws Exception {
        ServiceFakes fakes = installWithPackage();
        config("tmp").mkdirs();
        ServiceFakes.run(service -> {
            File request = write(config("tmp/check_permission.0." + PKG), "");
            await(() -> !request.exists());
            assertTrue(fakes.packages.granted.containsAll(Arrays.asList("0:" + PKG + ":" + READ, "0:" + PKG + ":" + WRITE)));
        });
    }

    @Test
    public void callsNeedTheManagerPermissionAndDumpNeedsDump() throws Exception {
        ServiceFakes fakes = ServiceFakes.install();
        ServiceFakes.run(service -> {
            ShadowBinder.setCallingPid(4242);
            try {
                assertThrows(SecurityException.class, service::getDefaultRedirectTarget);
                fakes.service.dump(new java.io.FileDescriptor(), new String[0]);
                assertEquals(Arrays.asList("moe.shizuku.redirectstorage.permission.MANAGER:4242",
                        Manifest.permission.DUMP + ":4242"), fakes.activities.checked);
                fakes.activities.managerPids.add(4242);
                assertEquals("Android/data/%s/sdcard", service.getDefaultRedirectTarget());
            } finally {
                ShadowBinder.setCallingPid(0);
            }
        });
    }

    @Test
    public void observedPathsMatchWholeFolderNames() throws Exception {
        installWithPackage();
        ServiceFakes.run(service -> {
            addPackage(service);
            service.addObserver(observer("a", "Linked/a", false));
            // inside the source: only the leading folder is replaced
            assertEquals(Uri.fromFile(media("Linked/a/b/a/c")), service.getActualFileUri(PKG, 0, "a/b/a/c"));
            // a folder that only starts like the source is the app's own
            assertEquals(Uri.fromFile(redirected("ab/c")), service.getActualFileUri(PKG, 0, "ab/c"));
        });
    }

    @Test
    public void equalObserversHashAlike() {
        ObserverInfo a = observer("Download", "Download/App", false);
        ObserverInfo b = observer("Download", "Pictures", true);
        b.userId = -1;
        assertEquals(a, b);
        assertTrue(new java.util.HashSet<>(Collections.singletonList(a)).contains(b));
    }
}
