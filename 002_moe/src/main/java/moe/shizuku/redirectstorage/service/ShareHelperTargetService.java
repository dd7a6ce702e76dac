/*
 * Supplies direct-share targets to the system chooser. It builds a probe intent from the first
 * action and data type of the chooser's filter and asks ShareTargetHelper for matching activities
 * that are marked available. Up to four of them become ChooserTargets; each one points at
 * ShareHelperActivity and carries the real activity's component in an extra.
 */
package moe.shizuku.redirectstorage.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.shizuku.redirectstorage.BitmapUtils;
import moe.shizuku.redirectstorage.ShareHelperActivity;
import moe.shizuku.redirectstorage.utils.ShareTargetHelper;

public class ShareHelperTargetService extends ChooserTargetService {

    private ShareTargetHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();

        helper = new ShareTargetHelper(this);
    }

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter filter) {
        // The private getComponentName refers to ShareHelperActivity, so targets appear only when
        // it is explicitly enabled; the default enabled state does not count. The filter must also
        // have at least one action and one data type.
        if (getPackageManager().getComponentEnabledSetting(getComponentName())
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                && filter.countActions() >= 1 && filter.countDataTypes() >= 1) {
            List<ChooserTarget> targets = new ArrayList<>();

            String mimeType = filter.getDataType(0);
            Intent intent = new Intent(filter.getAction(0));
            intent.setType("*".equals(mimeType) ? "*/*" : mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://fake_uri"));

            // blockingGet holds the calling thread until the query and filtering finish.
            List<ActivityInfo> resolves = helper.queryActivities(intent)
                    .filter(target -> target.available)
                    .map(target -> target.activityInfo)
                    .toList()
                    .blockingGet();

            int i = 0;
            for (ActivityInfo resolve : resolves) {
                ++i;

                CharSequence label = resolve.loadLabel(getPackageManager());
                Icon icon;
                // A nonzero icon resource is referenced directly in the target's package;
                // otherwise the loaded drawable is converted to a bitmap.
                if (resolve.getIconResource() != 0) {
                    icon = Icon.createWithResource(resolve.packageName, resolve.getIconResource());
                } else {
                    icon = Icon.createWithBitmap(BitmapUtils.drawableToBitmap(resolve.loadIcon(getPackageManager())));
                }

                Bundle extras = new Bundle();
                extras.putParcelable("moe.shizuku.redirectstorage.extra.target_component",
                        ComponentName.createRelative(resolve.packageName, resolve.name));

                // The score is 0.1 times the one-based position, so the four targets get 0.1, 0.2,
                // 0.3 and 0.4.
                targets.add(new ChooserTarget(label, icon, 0.1f * i, getComponentName(), extras));

                // The counter is checked after adding, so at most four targets are returned.
                if (i >= 4) {
                    break;
                }
            }

            return targets;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Both the enabled check and every chooser target use this ShareHelperActivity component in
     * the service's own package.
     */
    private ComponentName getComponentName() {
        return ComponentName.createRelative(this, ShareHelperActivity.class.getName());
    }
}
