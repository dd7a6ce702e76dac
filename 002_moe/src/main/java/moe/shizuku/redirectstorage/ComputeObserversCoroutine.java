/*
 * Coroutine body that merges an app's rules with the export folders in its details and publishes
 * the result to the view model's loadState. Each export-folder entry becomes a hidden, enabled
 * rule tagged with the package name and user id. It is added only if no existing rule matches it;
 * matching rules take its description and matcher instead. Every merged rule is then labeled with
 * a package name whose match against its source succeeds. invoke builds a fresh instance from the
 * captured fields and runs it at once.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.model.Rule;

@SuspendMetadata(c = "moe.shizuku.redirectstorage.component.detail.AppDetailViewModel$computeObservers$1", f = "AppDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class ComputeObserversCoroutine extends CoroutineBase implements BinaryFunction {
    public final List<Rule> models;
    public final AppDetails appInfo;
    public final AppDetailViewModel channel;
    public final AppInfo packageInfoSource;
    public final Set<String> packageNames;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ComputeObserversCoroutine) (Object) create((ScopeHandle) obj, (ValueSource) obj2)).invokeSuspend(UnitInstance.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Checks.throwOnFailure(obj);
        List<Rule> rules = this.models;
        // Only the list is copied: the Rule objects are shared, so the hidden flags and matchers
        // set below also change the caller's rules.
        ArrayList<Rule> merged = new ArrayList<>(rules);
        AppDetails appDetails = this.appInfo;
        AppDetails.ExportFolders exportFolders;
        // Null when the details or their export folders are missing; the result is then just the
        // copied rules, labeled below.
        Map<String, Rule> data = (appDetails == null || (exportFolders = appDetails.getExportFolders()) == null) ? null : exportFolders.getData();
        if (data != null) {
            for (Map.Entry<String, Rule> entry : data.entrySet()) {
                Rule observer = entry.getValue();
                // The folder key fills both pattern and comment, and the Rule taken from the map
                // is changed in place.
                observer.pattern = entry.getKey();
                observer.comment = entry.getKey();
                RedirectPackageInfo packageInfo = this.packageInfoSource.packageInfo;
                observer.extra = packageInfo.packageName;
                observer.priority = packageInfo.userId;
                observer.hidden = true;
                observer.enabled = true;
                // Only observers that match no existing rule are added to the result.
                boolean isNew = true;
                for (Rule model : rules) {
                    // The inner loop does not stop at the first match, so one observer can hide
                    // and update several existing rules.
                    if (observer.matches(model)) {
                        model.hidden = true;
                        model.setDescription(observer.getDescriptionHolder());
                        model.setMatcher(observer.getMatcher());
                        isNew = false;
                    } else if (Checks.isEqual(observer.getSource(), model.getSource())) {
                        model.hidden = false;
                        observer.enabled = false;
                    }
                }
                if (isNew) {
                    merged.add(observer);
                }
            }
        }
        for (Rule model : merged) {
            for (String packageName : this.packageNames) {
                // The label is the first package name that matches, in the set's iteration order;
                // rules with no match keep their label.
                if (AnimationListenerBase.isMatch(packageName, model.getSource())) {
                    model.label = packageName;
                    break;
                }
            }
        }
        // Wraps the merged list in a Resource3 with status 1 and NoError before handing it to the
        // view model.
        this.channel.loadState.setValue(new Resource3(1, merged, NoError.INSTANCE));
        return UnitInstance.INSTANCE;
    }

    public ComputeObserversCoroutine(List<Rule> list, AppDetails details, AppDetailViewModel viewModel, AppInfo info, Set<String> set, ValueSource<? super ComputeObserversCoroutine> continuation) {
        super(continuation);
        this.models = list;
        this.appInfo = details;
        this.channel = viewModel;
        this.packageInfoSource = info;
        this.packageNames = set;
    }

    @Override
    public final ValueSource<UnitInstance> create(Object obj, ValueSource<?> continuation) {
        return (ValueSource<UnitInstance>) (ValueSource) new ComputeObserversCoroutine(this.models, this.appInfo, this.channel, this.packageInfoSource, this.packageNames, (ValueSource) continuation);
    }
}
