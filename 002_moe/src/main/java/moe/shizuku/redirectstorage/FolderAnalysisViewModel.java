package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import moe.shizuku.redirectstorage.model.FolderSizeEntry;

/**
 * State of the folder analysis screen: the app's folders with their sizes, biggest first, once the
 * service has measured them.
 */
public final class FolderAnalysisViewModel extends ViewModel {

    public final MutableLiveData<List<FolderSizeEntry>> folderSizes = new MutableLiveData<>();
}
