package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Hides the button on downward scrolls and shows it on upward ones. A zero dy leaves the button as
 * it is.
 */
public final class FabScrollListener extends RecyclerView.OnScrollListener {
    private final ExtendedFloatingActionButton button;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            this.button.hide();
        } else if (dy < 0) {
            this.button.show();
        }

    }

    public FabScrollListener(ExtendedFloatingActionButton button) {
        this.button = button;
    }
}
