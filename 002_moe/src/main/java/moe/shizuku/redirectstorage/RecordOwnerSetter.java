/*
 * Stamps a file-monitor record with a fixed user id and package name. It changes the record in
 * place and returns that same object, so it can serve as a mapping step.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

/**
 * 设置 user 和 packageName 字段
 */
public final class RecordOwnerSetter extends Lambda implements Function1 {

    public final int userId;
    public final String packageName;

    public RecordOwnerSetter(int userId, String packageName) {
        super(1);
        this.userId = userId;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object value) {
        FileMonitorRecord $this$apply = (FileMonitorRecord) value;
        $this$apply.user = this.userId;
        $this$apply.packageName = this.packageName;
        return $this$apply;
    }
}
