package moe.shizuku.redirectstorage;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Function;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Lists the files directly in dir through the service, with the given options.
 */
public final class FileListMapper implements Function<ServiceClient, List<ServerFile>> {
    public final int options;
    public final ServerFile dir;

    public FileListMapper(int options, ServerFile dir) {
        this.options = options;
        this.dir = dir;
    }

    @Override
    public List<ServerFile> apply(ServiceClient client) {
        List<ServerFile> files = client.getCache().listFiles(dir, options);
        return files != null ? files : Collections.emptyList();
    }
}
