/*
 * A RecyclerView that refuses any layout manager other than LinearLayoutManager or one of its
 * subclasses. For each child it fills in index and count layout-animation parameters, so a
 * LayoutAnimationController can stagger children by position. It falls back to the default
 * behaviour when there is no adapter.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        super(context);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // RecyclerView
    public void setLayoutManager(LayoutManager layout) {
        // A null manager also fails this instanceof test, so it throws IllegalArgumentException as
        // well.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("AnimatedRecyclerView supports only LinearLayoutManager currently.");
        }
        super.setLayoutManager(layout);
    }

    @Override // ViewGroup
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // With no adapter, or a non-linear manager, the default parameter handling is used.
        if (getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
        } else {
            // An existing parameters object is reused, so a new one is allocated only the first
            // time a child's params are seen.
            LayoutAnimationController.AnimationParameters animationParams = params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new LayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            // The controller computes each child's start delay from its index among count
            // children; for example, index 2 of 5 starts third.
            animationParams.index = index;
            animationParams.count = count;
        }
    }
}
