/*
 * Exposes redirected-storage export folders to the Android Storage Access Framework as a documents
 * provider. Each document id string is parsed into a DocumentId: a user id, a Base64 pair naming
 * an observer's package and target folder, and a path below that folder. The provider turns that
 * into a ServerFile and forwards listing, metadata, open, create, rename, move and delete to a
 * remote service reached through ServiceClient and its cached ServiceWrapper. The root level lists
 * one folder per observer the service reports for the user, and deeper levels list files through
 * listFiles. After each change the provider notifies the child-documents URI of every affected
 * parent so pickers refresh.
 */
package moe.shizuku.redirectstorage.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import moe.shizuku.redirectstorage.FileUtils2;
import moe.shizuku.redirectstorage.LocalizedDocumentsProvider;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.ServiceWrapper;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts;
import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Keeps no per-request state except the cached service client and the observers list that
 * queryObservers refills.
 */
public class DownloadsProvider extends LocalizedDocumentsProvider {

    /**
     * Passed as the type argument of addRow to say whether a row is a folder; addRow treats -1 as
     * "ask the ServerFile".
     */
    public static final int DOC_TYPE_DIR = 1;
    public static final int DOC_TYPE_FILE = 0;

    /**
     * Authority used to build every root, document and child-documents notification URI below.
     */
    public static final String AUTHORITY = "moe.shizuku.redirectstorage.documents.downloads";

    /**
     * Document id format: {@code sr.<type>.<userId>[:<base64(server|root), '/' as '_'>/<path>]}.
     */
    public static final class DocumentId {

        /**
         * Text before the '|' in the decoded Base64 segment; queryChildDocuments and
         * querySearchDocuments put the observer's package name there.
         */
        public String server;

        /**
         * Path below root; parse builds it with a leading '/' per segment, while child may build
         * one without it.
         */
        public String path;

        public int userId;

        /**
         * Text after the '|' in the decoded segment: the observer's target folder, prefixed to
         * path when a ServerFile is built.
         */
        public String root;

        /**
         * True when the id has no ':' part, which marks the provider root that lists observers.
         */
        public boolean isRoot;

        /**
         * Second dot-separated token of the id; only "downloads" ids get server, root and path
         * filled in.
         */
        public String type;

        /**
         * Example: "sr.downloads.0" gives type "downloads", user 0, isRoot true;
         * "sr.downloads.0:<b64>/a/b" gives isRoot false and path "/a/b". Ids not starting with
         * "sr" and any ".." segment throw IllegalArgumentException.
         */
        public static DocumentId parse(String ssid) {
            DocumentId documentId = new DocumentId();
            String[] sl = ssid.split(":", 2);
            String[] sl_0 = sl[0].split("\\.");
            if (!"sr".equals(sl_0[0])) throw new IllegalArgumentException("This is not a SR document id.");
            documentId.type = sl_0[1];
            documentId.userId = Integer.parseInt(sl_0[2]);

            if ("downloads".equals(documentId.type)) {
                if (sl.length == 1) {
                    documentId.isRoot = true;
                } else {
                    documentId.isRoot = false;
                    String[] sl_1 = sl[1].split("/");
                    String b64 = sl_1[0];
                    // toString swaps '/' for '_' so the Base64 text cannot be mistaken for a path
                    // separator; this reverses that before decoding.
                    String rootAndServer = new String(Base64.decode(b64.replace('_', '/'), Base64.DEFAULT),
                            StandardCharsets.UTF_8);
                    // The decoded text must contain a '|', or reading splr[1] fails.
                    String[] splr = rootAndServer.split("\\|");
                    documentId.server = splr[0];
                    documentId.root = splr[1];
                    // Blocks ids whose root would climb out of the target folder through a ".."
                    // segment.
                    if (hasParentSegment(documentId.root)) {
                        throw new IllegalArgumentException("Invalid document id.");
                    }

                    StringBuilder path = new StringBuilder();
                    // Segments start at index 1 because index 0 is the Base64 part; each is
                    // rejoined with a leading '/', so "a" and "b" become "/a/b".
                    for (int i = 1; i < sl_1.length; i++) {
                        if ("..".equals(sl_1[i])) {
                            throw new IllegalArgumentException("Invalid document id.");
                        }
                        path.append("/").append(sl_1[i]);
                    }
                    documentId.path = path.toString();
                }
            }
            return documentId;
        }

        /**
         * Splits on both '/' and '\' and trims each segment, so " .. " and "x\..\y" both count as
         * a parent segment.
         */
        private static boolean hasParentSegment(String p) {
            for (String segment : p.split("[/\\\\]")) {
                if ("..".equals(segment.trim())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final String toString() {
            // Rebuilds the id format parse reads; for a root or non-"downloads" id only
            // "sr.<type>.<userId>" is written.
            StringBuilder sb = new StringBuilder(String.format(Locale.ENGLISH, "sr.%1$s.%2$d", this.type, this.userId));
            if (!this.isRoot && "downloads".equals(this.type)) {
                // Base64.DEFAULT wraps its output with line breaks; the final replace on the whole
                // string removes them so the id stays on one line.
                sb.append(":").append(Base64.encodeToString((this.server + "|" + root).getBytes(), Base64.DEFAULT).replace("/", "_"));
                if (!TextUtils.isEmpty(this.path)) {
                    // Adds the separator only when missing, so paths "a/b" and "/a/b" both end in
                    // ".../a/b".
                    if (!this.path.startsWith("/")) {
                        sb.append("/");
                    }
                    sb.append(this.path);
                }
            }

            return sb.toString().replace("\n", "");
        }

        /**
         * Drops the last path segment: "/a/b" becomes "/a", "/a" becomes "", and a path with no
         * '/' also becomes "".
         */
        public final DocumentId getParent() {
            DocumentId documentId = new DocumentId();
            documentId.server = this.server;
            documentId.type = this.type;
            documentId.userId = this.userId;
            documentId.isRoot = this.isRoot;
            documentId.root = this.root;
            if (this.path.contains("/")) {
                documentId.path = this.path.substring(0, this.path.lastIndexOf("/"));
            } else {
                documentId.path = "";
            }
            return documentId;
        }

        /**
         * With an empty path the child path is the bare name; toString later adds the leading '/',
         * so both forms print the same id.
         */
        public final DocumentId child(String name) {
            DocumentId documentId = new DocumentId();
            documentId.server = this.server;
            documentId.type = this.type;
            documentId.userId = this.userId;
            documentId.isRoot = this.isRoot;
            documentId.root = this.root;
            if (TextUtils.isEmpty(this.path)) {
                documentId.path = name;
            } else {
                documentId.path = this.path + "/" + name;
            }
            return documentId;
        }
    }

    /**
     * Default root columns when the caller passes a null projection; queryRoots leaves mime types
     * and available bytes unset, so those cells are null.
     */
    public static final String[] ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS,
            Root.COLUMN_ICON,
            Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_AVAILABLE_BYTES
    };

    /**
     * Default document columns for queryDocument and queryChildDocuments when no projection is
     * given.
     */
    public static final String[] DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE,
    };

    public static final ComponentName COMPONENT_NAME = new ComponentName("moe.shizuku.redirectstorage", DownloadsProvider.class.getName());

    /**
     * One shared list: queryObservers clears and refills it and returns this same instance, so
     * earlier callers see later refills.
     */
    public final ArrayList<ObserverInfo> observers = new ArrayList<>();
    /**
     * Set to the user id of the last successful observers query.
     */
    public int lastOffset = -1;

    /**
     * getContext is null before the provider is attached, so this throws rather than hand back
     * null.
     */
    public final Context getAppContext() {
        return Objects.requireNonNull(getContext());
    }

    public ServiceClient service;

    /**
     * Replaces the cached client only when it is missing or its binder has died; callers wrap this
     * in try/catch and treat any exception as service unavailable.
     */
    public final ServiceClient getService() {
        if (service == null || !service.service.asBinder().isBinderAlive()) {
            service = ServiceClient.requireInstance();
        }
        return service;
    }

    /**
     * Returns an empty list, leaving the old list contents untouched, when no live client exists;
     * a RemoteException leaves the list cleared and empty.
     */
    public final List<ObserverInfo> queryObservers(int userId) {
        if (!observers.isEmpty()) {
            int offset = lastOffset;
        }

        // Uses getInstance rather than getService, so this lookup neither throws nor replaces the
        // cached service field.
        ServiceClient serviceClient = ServiceClient.getInstance();
        if (serviceClient == null || !serviceClient.service.asBinder().isBinderAlive()) {
            return Collections.emptyList();
        }

        observers.clear();

        try {
            Collection<ObserverInfo> obsInfoList = serviceClient.service.getObservers(null, userId).items;
            observers.addAll(obsInfoList);
        } catch (RemoteException ignored) {
        }

        lastOffset = userId;
        return observers;
    }

    /**
     * No setup is done here; the service connection is resolved lazily on each call through
     * getService.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * Rejects names that contain a separator or are "." or "..", so a rename or create cannot
     * leave the parent folder; null passes unchecked.
     */
    private static void checkFileName(String name) {
        if (name != null && (name.contains("/") || name.contains("\\")
                || ".".equals(name) || "..".equals(name))) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
    }

    /**
     * Example: parent id "sr.downloads.0:<b64>/x" and file "f.txt" give document id
     * "sr.downloads.0:<b64>/x/f.txt".
     */
    public static void addRow(ServiceClient service, MatrixCursor cursor,
                              DocumentId parent, ServerFile file, int type) throws RemoteException {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_DOCUMENT_ID, parent.toString() + "/" + file.getName());

        boolean isDirectory = type == -1 ? file.isDirectory() : type == DOC_TYPE_DIR;

        // Metadata calls go through the cached wrapper's service; a RemoteException goes to
        // ServiceWrapper.rethrow, and if that returns it is wrapped in IllegalStateException.
        ServiceWrapper caller = service.getCache();
        long lastModified;
        try {
            lastModified = caller.service.getFileModified(file);
        } catch (RemoteException e) {
            ServiceWrapper.rethrow(e);
            // The throw also lets Java treat lastModified as assigned on every path that reaches
            // the next line.
            throw new IllegalStateException(e);
        }
        row.add(Document.COLUMN_LAST_MODIFIED, lastModified);

        if (!isDirectory) {
            String name = file.getName();
            String mime = null;
            if (name != null && name.contains(".")) {
                // Takes the text after the last dot and lowercases it: "Report.PDF" maps "pdf",
                // "a.tar.gz" maps "gz"; names without a dot fall back to octet-stream.
                String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                mime = FileUtils2.MIME_TYPE_MAP.getMimeTypeFromExtension(extension);
            }
            if (mime == null) {
                mime = "application/octet-stream";
            }

            row.add(Document.COLUMN_MIME_TYPE, mime);

            // Remove and move flags are offered only from API 24, the level that added
            // removeDocument and moveDocument to the framework.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    ( Document.FLAG_SUPPORTS_DELETE
                    | Document.FLAG_SUPPORTS_RENAME
                    | Document.FLAG_SUPPORTS_REMOVE
                    | Document.FLAG_SUPPORTS_MOVE
                    | Document.FLAG_SUPPORTS_WRITE)
                    : ( Document.FLAG_SUPPORTS_DELETE
                    | Document.FLAG_SUPPORTS_RENAME
                    | Document.FLAG_SUPPORTS_WRITE);
            row.add(Document.COLUMN_FLAGS, flags);

            long size;
            try {
                size = caller.service.getFileSize(file);
            } catch (RemoteException e) {
                ServiceWrapper.rethrow(e);
                throw new IllegalStateException(e);
            }
            row.add(Document.COLUMN_SIZE, size);
        } else {
            // Folders report no size and allow creating children instead of move and remove.
            row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
            row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                    | Document.FLAG_SUPPORTS_RENAME
                    | Document.FLAG_DIR_SUPPORTS_CREATE
                    | Document.FLAG_SUPPORTS_WRITE);
        }
    }

    @Override
    public final Cursor queryRoots(String[] projection) {
        MatrixCursor result = new MatrixCursor(Objects.requireNonNull(projection != null ? projection : ROOT_PROJECTION));

        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Root.COLUMN_ROOT_ID, "sr.downloads.0");
        row.add(Root.COLUMN_ICON, R.drawable.ic_export_folder_black_24dp);
        row.add(Root.COLUMN_TITLE, getAppContext().getString(R.string.provider_downloads_title));
        row.add(Root.COLUMN_SUMMARY, getAppContext().getString(R.string.provider_downloads_summary));
        // Search support routes queries to querySearchDocuments; LOCAL_ONLY keeps the root out of
        // network-only pickers.
        row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_SEARCH);
        row.add(Root.COLUMN_DOCUMENT_ID, "sr.downloads.0");

        result.setNotificationUri(getAppContext().getContentResolver(),
                DocumentsContract.buildRootUri(DownloadsProvider.AUTHORITY, "sr.downloads.0"));

        return result;
    }

    @Override
    public final Cursor queryDocument(String documentId, String[] projection) {
        ServiceClient serviceClient;
        try {
            serviceClient = getService();
        } catch (Exception ignored) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(Objects.requireNonNull(projection != null ? projection : DOCUMENT_PROJECTION));
        DocumentId id = DocumentId.parse(documentId);

        if ("downloads".equals(id.type)) {
            if (id.isRoot) {
                // The root row carries only id and folder MIME type; the other requested columns
                // stay null.
                MatrixCursor.RowBuilder row = result.newRow();
                row.add(Document.COLUMN_DOCUMENT_ID, documentId);
                row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);

                result.setNotificationUri(getAppContext().getContentResolver(),
                        DocumentsContract.buildRootUri(DownloadsProvider.AUTHORITY,
                                String.format(Locale.ENGLISH, "sr.%1$s.%2$d", id.type, id.userId)));
            } else {
                ServerFile file;
                try {
                    DocumentId parent = id.getParent();
                    // Rebuilds the full path from the parent plus the last segment: path "/a/b"
                    // gives parent path "/a" and name "b", so root + "/a/b".
                    file = ServerFile.fromStorageRoot(parent.root + parent.path + "/" + (id.path.contains("/") ? id.path.substring(id.path.lastIndexOf("/") + 1) : id.path), id.userId);
                    // A RemoteException here leaves the cursor empty while still setting its
                    // notification URI.
                    addRow(serviceClient, result, id.getParent(), file, -1);
                } catch (RemoteException ignored) {
                }

                result.setNotificationUri(getAppContext().getContentResolver(),
                        DocumentsContract.buildDocumentUri(DownloadsProvider.AUTHORITY, documentId));
            }
        }

        return result;
    }

    @Override
    public final Cursor queryChildDocuments(String documentId, String[] projection, String sortOrder) {
        ServiceClient serviceClient;
        ServiceWrapper caller;
        try {
            serviceClient = getService();
            caller = serviceClient.getCache();
        } catch (Exception ignored) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(Objects.requireNonNull(
                projection != null ? projection : DOCUMENT_PROJECTION));
        // Set before parsing so the cursor follows the notifyChange calls that create, rename,
        // move and delete send for this parent.
        result.setNotificationUri(getAppContext().getContentResolver(),
                DocumentsContract.buildChildDocumentsUri(DownloadsProvider.AUTHORITY, documentId));

        DocumentId id = DocumentId.parse(documentId);
        if ("downloads".equals(id.type)) {
            if (id.isRoot) {
                PackageManager pm = getAppContext().getPackageManager();
                List<ObserverInfo> cursor = queryObservers(id.userId);

                for (ObserverInfo observerInfo : cursor) {
                    PackageItemInfo pkgInfo;
                    try {
                        // Observers whose package yields no app info, or whose lookup throws, are
                        // skipped instead of failing the whole listing.
                        pkgInfo = serviceClient.getApplicationInfo(observerInfo.packageName, 0, id.userId);
                        if (pkgInfo == null) {
                            continue;
                        }
                    } catch (Throwable e) {
                        continue;
                    }
                    String summary = observerInfo.description;
                    // A description starting with '@' is a key into AppRecommendationTexts, loaded
                    // from assets first, and is replaced by its title text.
                    if (summary != null && summary.startsWith("@")) {
                        AppRecommendationTexts.Companion.loadFromAssets(getAppContext());
                        summary = AppRecommendationTexts.Companion.getExportFolderTitleText(observerInfo.description.substring(1)).getText();
                    }

                    MatrixCursor.RowBuilder row = result.newRow();
                    row.add(Document.COLUMN_DISPLAY_NAME, pkgInfo.loadLabel(pm)
                            + " " + summary);
                    // Builds the same ":<b64>" form toString writes: newlines removed and '/'
                    // swapped for '_', so parse can read the id back.
                    row.add(Document.COLUMN_DOCUMENT_ID, documentId + ":"
                            + Base64.encodeToString((observerInfo.packageName
                            + "|" + observerInfo.target).getBytes(), Base64.DEFAULT).replace("\n", "").replace("/", "_"));
                    row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
                    row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                            | Document.FLAG_SUPPORTS_RENAME
                            | Document.FLAG_DIR_SUPPORTS_CREATE
                            | Document.FLAG_SUPPORTS_WRITE);
                }
            } else {
                try {
                    // A null listing becomes an empty list; a RemoteException ends the loop and
                    // returns the rows added so far.
                    List<ServerFile> files = Optional.ofNullable(
                            caller.listFiles(
                                    ServerFile.fromStorageRoot(id.root + id.path, id.userId),
                                    0)).orElse(new ArrayList<>());

                    for (ServerFile f : files) {
                        addRow(serviceClient, result, id, f, f.isDirectory() ? DOC_TYPE_DIR : DOC_TYPE_FILE);
                    }
                } catch (RemoteException ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public final Cursor querySearchDocuments(String rootId,
                                             String query,
                                             String[] projection) {
        ServiceClient serviceClient;
        ServiceWrapper caller;
        try {
            serviceClient = getService();
            caller = serviceClient.getCache();
        } catch (Exception ignored) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(Optional.ofNullable(projection).orElse(DOCUMENT_PROJECTION));
        for (ObserverInfo observerInfo : queryObservers(0)) {
            try {
                List<ServerFile> files = Optional.ofNullable(
                        caller.listFiles(
                                ServerFile.fromStorageRoot(observerInfo.target, 0),
                                0)).orElse(new ArrayList<>());
                for (ServerFile f : files) {
                    // Case-sensitive substring match on the file name; every hit is added with
                    // DOC_TYPE_FILE, so it gets a file MIME type and file flags.
                    if (f.getName().contains(query)) {
                        addRow(serviceClient, result, DocumentId.parse("sr.downloads.0:"
                                + Base64.encodeToString((observerInfo.packageName
                                + "|" + observerInfo.target).getBytes(), Base64.DEFAULT).replace("/", "_")), f, DOC_TYPE_FILE);
                    }
                }
            } catch (RemoteException ignored) {
            }
        }
        return result;
    }

    @Override
    public final void deleteDocument(String documentId) throws FileNotFoundException {
        ServiceWrapper caller;
        try {
            caller = getService().getCache();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        DocumentId docId = DocumentId.parse(documentId);
        try {
            ServerFile serverFile = ServerFile.fromStorageRoot(docId.root + docId.path, docId.userId);
            try {
                caller.service.deleteFile(serverFile);
            } catch (RemoteException e) {
                ServiceWrapper.rethrow(e);
                throw new IllegalStateException(e);
            }

            // Notifies the parent listing so pickers drop the deleted entry.
            getAppContext().getContentResolver()
                    .notifyChange(DocumentsContract.buildChildDocumentsUri(AUTHORITY, docId.getParent().toString()),
                            null, false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            throw new FileNotFoundException();
        }
    }

    @Override
    public final String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        ServiceWrapper caller;
        try {
            caller = getService().getCache();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        checkFileName(displayName);
        DocumentId docId = DocumentId.parse(documentId);
        try {
            ServerFile source = ServerFile.fromStorageRoot(docId.root + docId.path, docId.userId);
            // The target is a copy of the source with only its name changed, so the rename stays
            // in the same folder.
            ServerFile target = new ServerFile(source);
            target.setName(displayName);

            boolean moveRslt;
            try {
                moveRslt = caller.service.moveFile(source, target);
            } catch (RemoteException e) {
                ServiceWrapper.rethrow(e);
                throw new IllegalStateException(e);
            }
            if (moveRslt) {
                getAppContext().getContentResolver().notifyChange(
                        DocumentsContract.buildChildDocumentsUri(AUTHORITY, docId.getParent().toString()),
                        null, false);

                // Replaces only the last id segment: ".../x/old.txt" becomes ".../x/new.txt"; if
                // the move returns false the original id is returned unchanged.
                documentId = documentId.substring(0, documentId.lastIndexOf("/")) + "/" + displayName;
            }
            return documentId;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            throw new FileNotFoundException();
        }
    }

    @Override
    public final String createDocument(String parentDocumentId,
                                       String mimeType,
                                       String name) {
        ServiceWrapper caller;
        try {
            caller = getService().getCache();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        checkFileName(name);
        DocumentId docId = DocumentId.parse(parentDocumentId);
        boolean mkfileRslt = false;
        try {
            ServerFile target = ServerFile.fromStorageRoot(docId.root + docId.path + "/" + name, docId.userId);
            try {
                ParcelFileDescriptor created = caller.service.openFile(target, "w");
                mkfileRslt = created != null;
                android.os.FileUtils.closeQuietly(created);
            } catch (RemoteException e) {
                ServiceWrapper.rethrow(e);
                throw new IllegalStateException(e);
            }
        } catch (RemoteException ignored) {
        }

        // A null descriptor, or a RemoteException the wrapper rethrows and the outer catch
        // absorbs, both end here as IllegalStateException.
        if (!mkfileRslt) {
            throw new IllegalStateException("Failed to create new file at: " + parentDocumentId);
        }

        getAppContext().getContentResolver()
                .notifyChange(DocumentsContract.buildChildDocumentsUri(AUTHORITY, docId.toString()),
                        null, false);

        // Example: parent path "/x" and name "f" return an id ending in "/x/f"; from an observer
        // folder with empty path the child path is "f".
        return docId.child(name).toString();
    }

    @Override
    public final void removeDocument(String documentId,
                                     String parentDocumentId) throws FileNotFoundException {
        // The parent id is not needed because the document id already names its folder, so this is
        // the same as a delete.
        deleteDocument(documentId);
    }

    @Override
    public final String moveDocument(String sourceDocumentId,
                                     String sourceParentDocumentId,
                                     String targetParentDocumentId) {
        ServiceWrapper caller;
        try {
            caller = getService().getCache();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        DocumentId source = DocumentId.parse(sourceDocumentId);
        DocumentId targetParent = DocumentId.parse(targetParentDocumentId);
        // Keeps the source's last segment: source path "/a/f.txt" and target parent path "/b" give
        // target path "/b/f.txt".
        DocumentId target = targetParent.child(source.path.contains("/") ? source.path.substring(source.path.lastIndexOf("/") + 1) : source.path);

        boolean moveRslt = false;
        try {
            ServerFile sourceServer = ServerFile.fromStorageRoot(source.root + source.path, source.userId);
            ServerFile targetServer = ServerFile.fromStorageRoot(target.root + "/" + target.path, target.userId);
            try {
                moveRslt = caller.service.moveFile(sourceServer, targetServer);
            } catch (RemoteException e) {
                ServiceWrapper.rethrow(e);
                throw new IllegalStateException(e);
            }
        } catch (RemoteException ignored) {
        }

        // A false result and a swallowed RemoteException both end as IllegalStateException naming
        // both ids.
        if (!moveRslt) {
            throw new IllegalStateException("Cannot move document. Source document id = " + sourceDocumentId + ", Target document id = " + target.toString());
        }

        // Both the old and the new parent listings are notified, since the entry leaves one and
        // appears in the other.
        getAppContext().getContentResolver()
                .notifyChange(DocumentsContract.buildChildDocumentsUri(AUTHORITY, source.getParent().toString()),
                        null, false);
        getAppContext().getContentResolver()
                .notifyChange(DocumentsContract.buildChildDocumentsUri(AUTHORITY, target.getParent().toString()),
                        null, false);
        return target.toString();
    }

    @Override
    public final ParcelFileDescriptor openDocument(String documentId,
                                                   String mode,
                                                   CancellationSignal signal)
            throws FileNotFoundException {
        ServiceWrapper caller;
        try {
            caller = getService().getCache();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        DocumentId docId = DocumentId.parse(documentId);
        try {
            ServerFile target = ServerFile.fromStorageRoot(docId.root + docId.path, docId.userId);
            return caller.openFile(target, mode);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            throw new FileNotFoundException();
        }
    }
}
