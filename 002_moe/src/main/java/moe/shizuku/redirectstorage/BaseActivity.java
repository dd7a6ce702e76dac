package moe.shizuku.redirectstorage;

import androidx.core.app.ActivityCompat;
import android.net.Uri;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the theme hook runs whenever the theme is applied, and the status
 * bar is set up once the activity is created.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        applyTheme(theme);
    }

    /** Lets a subclass add its own overlays to the theme. */
    public void applyTheme(Resources.Theme theme) {
    }

    /** Lets a subclass change the status bar after creation. */
    public void initStatusBar() {
    }

    /** Whether a swipe from the edge may finish this activity. */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /** Shows the string titleResId as the title. */
    public void setTitleResId(int titleResId) {
        setTitle(titleResId);
    }

    /** Shows title as the title. */
    public void setTitleText(String title) {
        setTitle(title);
    }

    /** Lets a subclass make the status bar see-through. */
    public void clearStatusBarColor() {
    }

    /** Whether this activity draws its own toolbar. */
    public boolean isToolbarEnabled() {
        return false;
    }

    /** The package that started this activity: the calling package, else the referrer's. */
    public String getCallerPackageName() {
        String caller = getCallingPackage();
        if (caller == null) {
            Uri referrer = ActivityCompat.getReferrer(this);
            caller = referrer != null ? referrer.getHost() : null;
        }
        return caller;
    }
}
