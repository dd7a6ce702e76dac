/*
 * Groups a view controller with its BorderRecyclerView; the FrameLayout passed to the constructor
 * is not kept.
 */
package moe.shizuku.redirectstorage;

import android.widget.FrameLayout;

import rikka.widget.borderview.BorderRecyclerView;

public final class RecyclerBinding {

    public final ViewController controller;
    public final BorderRecyclerView recyclerView;

    public RecyclerBinding(FrameLayout view, ViewController controller, BorderRecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;
    }
}
