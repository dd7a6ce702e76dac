// Stand-in for the chooser of moe.shizuku.support (a library no registry serves): a fragment that
// lists the activities that handle any of the given intents and starts the one picked.
package moe.shizuku.support.design;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ChooserIntentFactory extends Fragment {

    public static final String EXTRA_ARGUMENTS = "moe.shizuku.support.design.extra.ARGUMENTS";
    private static final String ARG_TITLE = "title";
    private static final String ARG_INTENTS = "intents";

    /** An intent that opens chooserActivity, which shows this fragment for the given intents. */
    public static Intent createChooserIntent(ComponentName chooserActivity, CharSequence title, Intent... intents) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(ARG_TITLE, title);
        arguments.putParcelableArray(ARG_INTENTS, intents);
        return new Intent().setComponent(chooserActivity).putExtra(EXTRA_ARGUMENTS, arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PackageManager pm = requireContext().getPackageManager();
        List<Intent> targets = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        Parcelable[] intents = requireArguments().getParcelableArray(ARG_INTENTS);
        for (Parcelable parcelable : intents) {
            Intent intent = (Intent) parcelable;
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                targets.add(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
                labels.add(info.loadLabel(pm));
            }
        }
        requireActivity().setTitle(requireArguments().getCharSequence(ARG_TITLE));
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(targets.get(position));
            requireActivity().finish();
        });
        return list;
    }
}
