package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Calls 捏尾巴(1) on downward scrolls and 捏尾巴(0) on upward ones. A zero dy leaves the button as it
 * is.
 */
public final class FabScrollListener extends RecyclerView.OnScrollListener {
    private final ExtendedFloatingActionButton button;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            this.button.捏尾巴(1);
        } else if (dy < 0) {
            this.button.捏尾巴(0);
        }

    }

    public FabScrollListener(ExtendedFloatingActionButton button) {
        this.button = button;
    }
}
