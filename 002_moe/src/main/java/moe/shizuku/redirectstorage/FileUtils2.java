/*
 * Helpers for a file browser over files obtained through ServiceClient. They build a chooser
 * intent that opens a file by content URI, sort and load file lists, and map a name to a type code
 * from 0 to 5. getFileType's codes choose the icons in getFileIconRes and match the tint fields of
 * ThemeColors. Both list loaders work on the RxJava I/O scheduler and deliver on the Android main
 * thread.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.provider.ServerFileProvider;

public final class FileUtils2
{
    /**
     * Only used after the MIME map knows an extension, so a listed extension the map lacks still
     * yields type 0.
     */
    public static final List<String> DOCUMENT_EXTENSIONS;
    public static final MimeTypeMap MIME_TYPE_MAP;
    
    static {
        DOCUMENT_EXTENSIONS = Arrays.asList("txt", "doc", "docx", "log", "odt", "rtf", "pages", "wps");
        MIME_TYPE_MAP = MimeTypeMap.getSingleton();
    }
    
    /**
     * The path is cut down to a path relative to the user's storage before the URI is built, for
     * example "/sdcard/Download/a.txt" becomes "Download/a.txt". A non-null mimeType wins over the
     * extension. With neither, the data gets no type.
     */
    public static Intent createOpenIntent(final String packageName, int userId, String path, String extension, final String mimeType, final String title) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        final File file = new File(path);
        final String[] projection = ServerFileProvider.DEFAULT_PROJECTION;
        // Made absolute first so relative paths also meet the prefix checks below.
        path = file.getAbsolutePath();
        if (path.startsWith("/sdcard/")) {
            path = path.replace("/sdcard/", "");
        }
        final String string = String.format(Locale.ENGLISH, StoragePaths.USER_STORAGE_FORMAT, userId) + "/";
        if (path.startsWith(string)) {
            path = path.replace(string, "");
        }
        // Strips every leading slash left after the prefix removal, e.g. "//a.txt" becomes
        // "a.txt".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        intent.setData(ServerFileProvider.buildUri(packageName, userId, path));
        if (mimeType != null) {
            intent.setDataAndType(intent.getData(), mimeType);
        }
        else {
            if (extension != null) {
                intent.setDataAndType(intent.getData(), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            }
        }
        intent.addFlags(268435459);
        return Intent.createChooser(intent, (CharSequence)title);
    }
    
    /**
     * Mode 0 sorts the caller's list in place by name. Modes 1 and 2 return a new list sorted by
     * modified time or last access, built through toList and blockingGet, which leaves the input
     * untouched. Any other mode, or a null list, returns the argument as is.
     */
    public static List sortFiles(final int i, final List list) {
        if (list != null) {
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        return list;
                    }
                    return (List)Observable.fromIterable(list).sorted(ServerFile.LAST_ACCESS_COMPARATOR).toList().blockingGet();
                }
                else {
                    return (List)Observable.fromIterable(list).sorted(ServerFile.MODIFIED_TIME_COMPARATOR).toList().blockingGet();
                }
            }
            else {
                Collections.sort(list, ServerFile.NAME_COMPARATOR);
            }
        }
        return list;
    }
    
    /**
     * Takes the cache from the required ServiceClient instance, turns it into a file collection
     * with FileKeyMapper and emits each non-directory entry one at a time.
     */
    public static Observable<ServerFile> loadFileList(final ServerFile serverFile, final int n) {
        return Observable.just(ServiceClient.requireInstance().getCache()).map(new FileKeyMapper(n, serverFile)).flatMapIterable(files -> files).filter(file -> !file.isDirectory()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * The code comes from the text after the last dot, lowercased, looked up in the MIME map, for
     * example "clip.MP4" gives "mp4", a video type and 5. Checks run in the order video, image,
     * audio, pdf suffix, then text or document extension, so the first match wins. A null name or
     * one without a dot gives a null extension.
     */
    public static int getFileType(final String s) {
        String substring;
        if (s != null && s.contains(".")) {
            substring = s.substring(s.lastIndexOf(".") + 1).toLowerCase();
        }
        else {
            substring = null;
        }
        final String mimeTypeFromExtension = FileUtils2.MIME_TYPE_MAP.getMimeTypeFromExtension(substring);
        if (mimeTypeFromExtension != null) {
            if (mimeTypeFromExtension.startsWith("video")) {
                return 5;
            }
            if (mimeTypeFromExtension.startsWith("image")) {
                return 1;
            }
            if (mimeTypeFromExtension.startsWith("audio")) {
                return 2;
            }
            if (mimeTypeFromExtension.endsWith("pdf")) {
                return 3;
            }
            // "doc" maps to a non-text type and still gets 4 through the extension list.
            if (mimeTypeFromExtension.startsWith("text") || FileUtils2.DOCUMENT_EXTENSIONS.contains(substring)) {
                return 4;
            }
        }
        return 0;
    }
    
    /**
     * A null name is tested before the directory flag, so it gets its own icon even for a
     * directory. Files get one icon per type code. Directories get a different one when they are
     * mount directories.
     */
    public static int getFileIconRes(final ServerFile serverFile) {
        final String name = serverFile.getName();
        final boolean directory = serverFile.isDirectory();
        final boolean mountDir = serverFile.isMountDir;
        // getFileType is called before the null check but accepts a null name itself.
        final int fileType = getFileType(serverFile.getName());
        if (name == null) {
            return 2131230974;
        }
        if (directory) {
            if (mountDir) {
                return 2131230973;
            }
            return 2131230972;
        }
        else {
            if (fileType == 0) {
                return 2131230965;
            }
            if (fileType == 1) {
                return 2131231042;
            }
            if (fileType == 2) {
                return 2131230913;
            }
            if (fileType == 3) {
                return 2131231039;
            }
            if (fileType == 4) {
                return 2131230950;
            }
            if (fileType == 5) {
                return 2131231014;
            }
            // getFileType returns only 0 to 5, so files from it match one of the branches above.
            throw new IllegalArgumentException("Cannot read icon resources for this type.");
        }
    }
    
    /**
     * Reads the whole file in chunks of 8192 chars with the platform default charset. An empty
     * file gives "". The loop stops when read returns -1 at end of stream.
     */
    public static String readFileToString(final File file) throws IOException {
        try (final FileInputStream inputStream = new FileInputStream(file)) {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder sb = new StringBuilder();
            final char[] buffer = new char[8192];
            int read;
            while ((read = bufferedReader.read(buffer, 0, 8192)) > 0) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        }
    }
    
    /**
     * Same pipeline as loadFileList but starts from the ServiceClient itself through
     * FileListMapper and keeps only directories. Note that the parameter order is reversed from
     * loadFileList.
     */
    public static Observable<ServerFile> loadFileListObservable(final int n, final ServerFile serverFile) {
        return Observable.just(ServiceClient.requireInstance()).map(new FileListMapper(n, serverFile)).flatMapIterable(files -> files).filter(ServerFile::isDirectory).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    
    public static final class ThemeColors
    {
        public int folderTint;
        public int imageTint;
        /**
         * Each typeN tint matches code N of getFileType, e.g. type2Tint is read from the audio
         * color. Code 1 is stored in imageTint.
         */
        public int type0Tint;
        public int type2Tint;
        public int type3Tint;
        public int type4Tint;
        public int type5Tint;
        
        public ThemeColors(final Context context) {
            // Reads the file browser theme's tints of folders and of the file types of
            // getFileType. If the folder tint has no value, every tint stays 0. The array is always
            // recycled and must not be used after that.
            final TypedArray styledAttributes = context.obtainStyledAttributes(null, R.styleable.FileBrowserTheme, R.attr.fileBrowserTheme, 0);
            if (styledAttributes.hasValue(R.styleable.FileBrowserTheme_fileBrowserFolderColor)) {
                this.imageTint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserImageColor, 0);
                this.folderTint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserFolderColor, 0);
                this.type2Tint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserAudioColor, 0);
                this.type4Tint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserDocumentColor, 0);
                this.type3Tint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserPdfColor, 0);
                this.type0Tint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserOtherColor, 0);
                this.type5Tint = styledAttributes.getColor(R.styleable.FileBrowserTheme_fileBrowserVideoColor, 0);
            }
            styledAttributes.recycle();
        }
    }
}
