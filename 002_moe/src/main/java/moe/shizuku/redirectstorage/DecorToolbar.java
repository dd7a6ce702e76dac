/*
 * Toolbar contract covering menu setup and display, icon and logo checks, window callback and
 * title, expanded action views, popups and the overflow menu.
 */
package moe.shizuku.redirectstorage;

import android.view.Window;

public interface DecorToolbar {
    void initMenu();

    void showMenu(androidx.appcompat.view.menu.f menu, ToolbarMenuPresenter.Callback presenter);

    boolean hasIcon();

    boolean hasLogo();

    void setIcon(int resId);

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

    boolean hasExpandedActionView();

    void dismissPopups();

    boolean isOverflowMenuShowing();

    boolean showOverflowMenu();
}
