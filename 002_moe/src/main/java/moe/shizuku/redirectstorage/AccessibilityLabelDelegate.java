/*
 * Accessibility delegate that, after the default node setup, marks the view as labeled by the
 * EditText inside the host's input layout.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class AccessibilityLabelDelegate extends View.AccessibilityDelegate {
    public final LabelHost holder;

    public AccessibilityLabelDelegate(LabelHost labelHost) {
        this.holder = labelHost;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        // The input layout may hold no EditText, in which case no label is set.
        EditText editText = this.holder.inputLayout.getEditText();
        if (editText != null) {
            accessibilityNodeInfo.setLabeledBy(editText);
        }
    }
}
