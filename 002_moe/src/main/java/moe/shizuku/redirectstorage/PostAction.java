package moe.shizuku.redirectstorage;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted to a list once its view exists: attaches the screen's ListController to it.
 */
public final class PostAction implements Runnable {
    public final ListController controller;
    public final Bundle savedInstanceState;
    public final RecyclerView recyclerView;

    public PostAction(ListController controller, Bundle savedInstanceState, RecyclerView recyclerView) {
        this.controller = controller;
        this.savedInstanceState = savedInstanceState;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        controller.attach(recyclerView, savedInstanceState);
    }
}
