/*
 * Stand-in for the chooser activity of rikka's material library, which no registry serves: the
 * app's chooser below API 30. It hands the choice to the system chooser with the same target,
 * title, excluded components and extra first choices.
 */
package rikka.material.chooser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChooserActivity extends Activity {

    public static final String EXTRA_CONFIG = "rikka.material.chooser.extra.CONFIG";
    public static final String EXTRA_TARGET = "rikka.material.chooser.extra.TARGET";
    public static final String EXTRA_TITLE = "rikka.material.chooser.extra.TITLE";
    public static final String EXTRA_EXCLUDED = "rikka.material.chooser.extra.EXCLUDED";
    public static final String EXTRA_RESOLVE_INFOS = "rikka.material.chooser.extra.RESOLVE_INFOS";
    public static final String EXTRA_INITIAL_INTENTS = "rikka.material.chooser.extra.INITIAL_INTENTS";

    /**
     * An intent for the chooser activity named by component; the caller may add first choices to
     * the EXTRA_CONFIG bundle.
     */
    public static Intent newIntent(ComponentName component, CharSequence title, Intent target, ArrayList<ComponentName> excluded) {
        Bundle config = new Bundle();
        config.putParcelable(EXTRA_TARGET, target);
        config.putCharSequence(EXTRA_TITLE, title);
        config.putParcelableArrayList(EXTRA_EXCLUDED, excluded);
        return new Intent().setComponent(component).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle config = getIntent().getBundleExtra(EXTRA_CONFIG);
        if (config != null) {
            Intent chooser = Intent.createChooser(config.getParcelable(EXTRA_TARGET), config.getCharSequence(EXTRA_TITLE));
            ArrayList<ComponentName> excluded = config.getParcelableArrayList(EXTRA_EXCLUDED);
            if (excluded != null) {
                chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new Parcelable[0]));
            }
            ArrayList<Intent> initial = config.getParcelableArrayList(EXTRA_INITIAL_INTENTS);
            if (initial != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial.toArray(new Parcelable[0]));
            }
            startActivity(chooser);
        }
        finish();
    }
}
