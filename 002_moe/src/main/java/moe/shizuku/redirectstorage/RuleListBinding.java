package moe.shizuku.redirectstorage;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the rules tab (layout rule_list): the frame and its list.
 */
public final class RuleListBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;

    public RuleListBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
