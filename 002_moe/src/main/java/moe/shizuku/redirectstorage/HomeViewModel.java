/*
 * Holds the home screen's load state and refreshes it. loadData runs a LoadDataCoroutine on the IO
 * dispatcher that posts into loadState. Mount toggle events, received through the EventBus
 * subscription made at construction, trigger a reload for the affected user.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModel;

public final class HomeViewModel extends ViewModel implements MountListener {

	public final MutableLiveData<Resource2<ListItem>> loadState = new MutableLiveData<>(null);

	public HomeViewModel() {
		int u = UserIds.userId;
		EventBus.subscribers.add(new EventBus.Subscriber<MountListener>(this, new Object[0]));
	}

	// unregisters this listener when the view model is cleared
	@Override
	public final void onCleared() {
		EventBus.subscribers.remove(new EventBus.Subscriber<MountListener>(this, new Object[0]));
	}

	@Override
	public void onMountAdded(String sp, String tp, int userId, String label) {
	}

	@Override
	public void onMountConfigChanged(String sp, String tp, int userId, MountDirsConfig mountDirs) {
	}

	@Override
	public void onMountToggled(String sp, String tp, int userId,
							   boolean enabled) {
		loadData(userId);
	}

	public final void loadData(final int userId) {
		// The status 3 placeholder with an empty item is set only on the first load. Later reloads
		// keep showing the last result until the coroutine posts a new one.
		if (loadState.getValue() == null)
			loadState.setValue(new Resource2<>(3, ListItem.EMPTY, NoError.INSTANCE));
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadDataCoroutine(userId, this, null));
	}
}
