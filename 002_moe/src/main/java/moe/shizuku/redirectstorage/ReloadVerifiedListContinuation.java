/*
 * Keeps the suspended state of FilterController.refreshVerifiedApps, with fields holding the view
 * model, context and label across its suspension points; invokeSuspend stores the resumed result
 * and re-enters that function with this object.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

@DebugMetadata(c = "moe.shizuku.redirectstorage.component.applist.AppListViewModel", f = "AppListViewModel.kt", l = {165, 167}, m = "reloadVerifiedList")
public final class ReloadVerifiedListContinuation extends BaseLink {

    public FilterController viewModel;

    public Context context;

    public Object result;

    public int label;

    public final FilterController owner;

    public ReloadVerifiedListContinuation(FilterController owner, ValueSource<? super ReloadVerifiedListContinuation> userName) {
        super((ValueSource) userName);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit of label flags a resumption, letting refreshVerifiedApps recognise and
        // reuse this state object.
        this.label |= Integer.MIN_VALUE;
        return FilterController.refreshVerifiedApps(owner, null, this);
    }
}
