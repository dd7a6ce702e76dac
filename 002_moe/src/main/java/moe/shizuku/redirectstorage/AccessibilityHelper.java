/*
 * Points an accessibility record at a virtual child of a view, named by the root view and the
 * child's virtual id.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public final class AccessibilityHelper {
    public static void setRecordSource(AccessibilityRecord record, View root, int virtualDescendantId) {
        record.setSource(root, virtualDescendantId);
    }
}
