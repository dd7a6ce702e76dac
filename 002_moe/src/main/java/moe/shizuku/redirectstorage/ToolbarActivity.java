/*
 * Base activity that places each subclass's content inside a toolbar layout. onCreate sets the
 * layout from getLayoutResId, makes its toolbar the support action bar, and ties app bar lifting
 * to android.R.id.list. The setContentView overloads then add views to the content container
 * instead of replacing the layout. The three view lookups are lazy and resolved on first use.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.ActionBar;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarActivity extends BaseActivity {

    /**
     * Kotlin lazy caches its first result even when it is null, so these must not be read before
     * onCreate has set the layout.
     */
    public final Lazy contentContainer;

    public final Lazy appBarLayout;

    public final Lazy toolbar;

    public ToolbarActivity() {
        final class ContentContainerGetter extends Lambda implements Function0 {
            public ContentContainerGetter() {
                super(0);
            }

            @Override
            public final ViewGroup invoke() {
                return findViewById(R.id.content_layout);
            }
        }
        contentContainer = LazyKt.lazy(new ContentContainerGetter());

        final class AppBarLayoutGetter extends Lambda implements Function0 {
            public AppBarLayoutGetter() {
                super(0);
            }

            @Override
            public final AppBarLayout invoke() {
                return findViewById(R.id.appbar);
            }
        }
        appBarLayout = LazyKt.lazy(new AppBarLayoutGetter());

        final class ToolbarGetter extends Lambda implements Function0 {
            public ToolbarGetter() {
                super(0);
            }

            @Override
            public final Toolbar invoke() {
                return findViewById(R.id.toolbar);
            }
        }
        toolbar = LazyKt.lazy(new ToolbarGetter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through super because this class's own setContentView inflates into the content
        // container, which exists only after this layout is set. An overriding layout must still
        // contain the content_layout, appbar and toolbar ids.
        super.setContentView(getLayoutResId());

        getDelegate().setSupportActionBar((Toolbar) toolbar.getValue());
        getSupportActionBar();

        ((AppBarLayout) appBarLayout.getValue()).setLiftOnScrollTargetViewId(android.R.id.list);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup contentLayout = (ViewGroup) contentContainer.getValue();
        // Index 0 makes the view the first child of the container, so it is drawn beneath the app
        // bar that comes from the layout.
        contentLayout.addView(view, 0, params);
    }

    @Override
    public void clearStatusBarColor() {
        super.clearStatusBarColor();

        Window window = getWindow();
        if (window != null) {
            // 0 is a fully transparent color.
            window.setStatusBarColor(0);
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated views are added after the app bar, so the app bar is brought back to the front
        // to stay drawn on top.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) contentContainer.getValue(), true);
        ((ViewGroup) contentContainer.getValue()).bringChildToFront((AppBarLayout) appBarLayout.getValue());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void setTitleText(String title) {
        ActionBar bar = getSupportActionBar();
        // Without an action bar, the title is silently ignored.
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    @Override
    public final void setTitleResId(int resId) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(resId);
        }
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    public int getLayoutResId() {
        return R.layout.activity_toolbar;
    }

}
