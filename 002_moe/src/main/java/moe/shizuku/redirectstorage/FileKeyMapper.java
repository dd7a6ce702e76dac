package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Lists every file under dir, in all its subfolders, through the service's file cache; options
 * go to each listing.
 */
public final class FileKeyMapper implements Function<ServiceWrapper, List<ServerFile>> {
    public final int options;
    public final ServerFile dir;

    public FileKeyMapper(int options, ServerFile dir) {
        this.options = options;
        this.dir = dir;
    }

    @Override
    public List<ServerFile> apply(ServiceWrapper cache) {
        List<ServerFile> result = new ArrayList<>();
        collect(cache, dir, result);
        return result;
    }

    private void collect(ServiceWrapper cache, ServerFile folder, List<ServerFile> result) {
        List<ServerFile> files = cache.listFiles(folder, options);
        if (files == null) {
            return;
        }
        for (ServerFile file : files) {
            result.add(file);
            if (file.isDirectory()) {
                collect(cache, file, result);
            }
        }
    }
}
