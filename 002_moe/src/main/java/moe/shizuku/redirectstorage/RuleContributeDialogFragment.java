/*
 * Dialog that explains how to contribute a rule. Its neutral button turns the RuleViewModel's
 * module detail into a contribution request. configureBuilder sets the HTML help text and the
 * buttons, and onDialogCreated makes the link in that text respond to taps. submitReport filters
 * the module's components and dependencies, maps its trust status to preset strings, bundles
 * everything into a VerifiedDeviceInfo, and starts the activity that ContributionRequests builds
 * from it. The view model is created lazily by LazyViewModel, with RuleViewModel::new as its
 * factory.
 */
package moe.shizuku.redirectstorage;

import kotlin.Lazy;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;


import kotlin.NoWhenBranchMatchedException;

import java.util.LinkedHashMap;
import java.util.Map;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts;
import moe.shizuku.redirectstorage.model.Rule;

public final class RuleContributeDialogFragment extends BaseAlertDialogFragment {

    public static final int COMPANION = 0;

    public final Lazy viewModel = new LazyViewModel(new ViewModelStoreFunction(new ParentFactory(this)),
            (ResultProvider) RuleViewModel::new, RuleViewModel.class);

    @Override
    public final void onDialogCreated(AlertDialog dialog) {
        final Context context = dialog.getContext();

        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setLineSpacing(context.getResources().getDimension(R.dimen.abc_control_padding_material), 1f);
        }

        if (message != null) {
            // The help text contains a link, passed in as a format argument below;
            // LinkMovementMethod is what lets the link respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        Context context = builder.getContext();

        builder.setTitle(R.string.action_report);

        // The help URI is inserted into the string before HTML parsing, so it can become a link.
        Spanned message = HtmlUtils.fromHtml(context.getString(R.string.help_rule_contribute, "storage-redirect-client://help/rule_contribute"));
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, null);

        // OK only closes the dialog; only the neutral button submits a report.
        builder.setNeutralButton(R.string.action_report_confirm_positive_recommend, (dialog, which) -> submitReport());
    }

    public final void submitReport() {
        Context context = getContext();
        // Returns without action when the fragment has no context, because startActivity and the
        // toast both need one.
        if (context == null) {
            return;
        }

        ModuleDetail module = ((RuleViewModel) viewModel.getValue()).moduleDetail;

        Map<String, RedirectRule> components = module.components;
        LinkedHashMap<String, RedirectRule> filterdComponents;
        // Keeps only enabled components, in the map's iteration order, through a LinkedHashMap.
        if (components != null) {
            filterdComponents = new LinkedHashMap<>();
            for (Map.Entry<String, RedirectRule> entry : components.entrySet()) {
                if (entry.getValue().isEnabled) {
                    filterdComponents.put(entry.getKey(), entry.getValue());
                }
            }
        } else {
            filterdComponents = null;
        }
        AppRecommendationTexts.PresetOrCustomTextList folders = module.permissions;
        AppDetails.AccessibleFolders accessible;
        // AccessibleFolders is built when permissions exist or at least one enabled component
        // remains. Null permissions with every component disabled leaves it null.
        if (folders != null || (filterdComponents != null && !filterdComponents.isEmpty())) {
            accessible = new AppDetails.AccessibleFolders(folders, filterdComponents);
        } else {
            accessible = null;
        }

        Map<String, Rule> dependencies = module.dependencies;
        LinkedHashMap<String, Rule> filterdDependencies;
        if (dependencies != null) {
            filterdDependencies = new LinkedHashMap<>();
            for (Map.Entry<String, Rule> entry : dependencies.entrySet()) {
                // Keeps only dependencies still marked pending.
                if (entry.getValue().pending) {
                    filterdDependencies.put(entry.getKey(), entry.getValue());
                }
            }
        } else {
            filterdDependencies = null;
        }
        AppRecommendationTexts.PresetOrCustomTextList reviews = module.reviews;
        AppDetails.ExportFolders exports;
        // ExportFolders follows the same rule with reviews and pending dependencies.
        if (reviews != null || (filterdDependencies != null && !filterdDependencies.isEmpty())) {
            exports = new AppDetails.ExportFolders(reviews, filterdDependencies);
        } else {
            exports = null;
        }

        ModuleDetail.Trust status = module.status;
        AppRecommendationTexts.PresetOrCustomText recommendation;
        if (status != null) {
            String value;
            // The string is chosen by ordinal: 0 gives "unnecessary", 1 "recommended", 2
            // "cause_problems" and 3 "depends_on_situations". Any further constant throws
            // NoWhenBranchMatchedException, and reordering Trust changes what is sent.
            switch (status.ordinal()) {
                case 0:
                    value = "unnecessary";
                    break;
                case 1:
                    value = "recommended";
                    break;
                case 2:
                    value = "cause_problems";
                    break;
                case 3:
                    value = "depends_on_situations";
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            recommendation = new AppRecommendationTexts.PresetOrCustomText(value, null);
        } else {
            recommendation = null;
        }

        AppRecommendationTexts.PresetOrCustomTextList reasons;
        // Ordinal 0 adds "standard" and ordinal 1 adds "abuse"; other statuses send an empty list,
        // and a null status sends null.
        if (status != null) {
            reasons = new AppRecommendationTexts.PresetOrCustomTextList();
            int ordinal = status.ordinal();
            if (ordinal == 0) {
                reasons.add(new AppRecommendationTexts.PresetOrCustomText("standard", null));
            } else if (ordinal == 1) {
                reasons.add(new AppRecommendationTexts.PresetOrCustomText("abuse", null));
            }
        } else {
            reasons = null;
        }

        // The verified flag is true only for Trust.Verified. The snapshot, built only when detail
        // exists, is stamped in whole seconds; for example, 1500 ms becomes 1.
        VerifiedDeviceInfo params = new VerifiedDeviceInfo(module.id, module.status != null && module.status == ModuleDetail.Trust.Verified,
                module.detail != null ? new PackageSnapshot(System.currentTimeMillis() / 1000, module.detail.getName(), module.detail.getSize(), module.detail.getCount(), module.detail.getPath(), module.detail.getHash()) : null,
                module.metadata,
                recommendation,
                reasons,
                module.tags,
                accessible,
                exports);

        context.startActivity(ContributionRequests.INSTANCE.createRequest(params));

        // A short toast is shown after the request activity has been started.
        Toast.makeText(context, context.getString(R.string.action_report_confirm_positive_recommend_hint), Toast.LENGTH_SHORT).show();
    }
}
