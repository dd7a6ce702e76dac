package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * The rule an app's screens are building, shared by the activity's fragments: the chosen trust,
 * components, dependencies and tags (moduleDetail), and the app's cached preference names
 * (orderData, a Resource2 of a list of names; empty until loaded).
 */
public final class RuleViewModel extends ViewModel {
    public final ModuleDetail moduleDetail = new ModuleDetail(0);
    public final MutableLiveData<Resource2<List<String>>> orderData = new MutableLiveData<>();
}
