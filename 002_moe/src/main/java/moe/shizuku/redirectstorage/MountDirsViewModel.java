package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the mount-folder templates screen: the templates the service lists (state, a Resource2
 * of templates) and the list MountDirsLoader fills under its own lock.
 */
public final class MountDirsViewModel extends ViewModel {

    public final MutableLiveData<Resource2<List<MountDirsTemplate>>> state = new MutableLiveData<>();

    public final List<MountDirsTemplate> templates = new ArrayList<>();
}
