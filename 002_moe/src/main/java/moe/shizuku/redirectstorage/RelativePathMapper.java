package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

/**
 * 获取相对路径
 */
public final class RelativePathMapper extends Lambda implements Function1 {

    public final String prefix;

    public RelativePathMapper(String prefix) {
        super(1);
        this.prefix = prefix;
    }

    @Override
    public final Object invoke(Object value) {
        String $this$substring = ((FileMonitorRecord) value).path;
        // Cuts the prefix off by its length and never checks the path's content. Example: with
        // prefix "/storage/emulated/0/" (20 chars), "/storage/emulated/0/Download/a" becomes
        // "Download/a". This relies on an earlier prefix filter, because a path shorter than the
        // prefix makes substring throw.
        $this$substring = $this$substring.substring(this.prefix.length());
        return $this$substring;
    }
}
