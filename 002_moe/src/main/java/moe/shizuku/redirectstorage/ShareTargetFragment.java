package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.os.Bundle;

import java.util.List;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * File picker dialog for choosing a target location inside one app's redirect target while
 * sharing. onCreate reads the AppInfo from the app_info argument, and loadFiles needs it for the
 * package name and user id. loadFiles blocks on an Rx pipeline that lists the current path, drops
 * Android and dot-prefixed entries, and ends the list early on error. When the content changes,
 * the path is passed to a parent ShareFragment's state without its leading slash, and the state is
 * marked dirty only if the path differs.
 */
public final class ShareTargetFragment extends FilePickerFragment {
  public static final int ROOT_INDEX;

  public AppInfo appInfo;

  static {
    ROOT_INDEX = 0;
  }

  @Override
  public final void onDialogCreated(AlertDialog dialog) {
    super.onDialogCreated(dialog);
    // -3 is DialogInterface.BUTTON_NEUTRAL, so this replaces the neutral button's click handling
    // after the dialog exists.
    this.getButton(-3).setOnClickListener(new ActionClickListener3(6, this));
  }

  @Override
  public final List<ServerFile> loadFiles() {
      // Lists the files under the given path for this app's redirect target
      final class PathToFiles extends Lambda<Object> implements Function1<String, Object> {
          PathToFiles() {
              super(1);
          }

          @Override
          public final Object invoke(String str) {
              // Resolves the path inside this app's redirect target using the package's name and
              // user.
              ServerFile fromRedirectTarget = ServerFile.fromRedirectTarget(str, ShareTargetFragment.this.appInfo.packageInfo.packageName, ShareTargetFragment.this.appInfo.packageInfo.userId);
              // concat emits every file from the first source before subscribing to the second.
              return Observable.concat(FileUtils2.loadFileListObservable(0, fromRedirectTarget), FileUtils2.loadFileList(fromRedirectTarget, 0));
          }
      }
      PathToFiles pathToFiles = new PathToFiles();
      Observable<ServerFile> files = Observable.just(currentPath).flatMap(path -> (ObservableSource<ServerFile>) pathToFiles.invoke(path));
      Observable<ServerFile> withoutAndroid = files.filter(NonAndroidPathFilter.INSTANCE::invoke);
      Observable<ServerFile> visible = withoutAndroid.filter(VisibleNameFilter.INSTANCE::invoke);
      // Errors are replaced by an empty stream, so a failure yields the files that arrived before
      // it instead of throwing.
      Observable<ServerFile> safe = visible.onErrorResumeNext(e -> (ObservableSource<ServerFile>) ErrorIgnorer.INSTANCE.invoke(e));
      int bufferSize = Observable.bufferSize();
      // toList drains the blocking iterable, so loadFiles returns only after the listing completes
      // or fails.
      return CollectionsKt.toList(safe.blockingIterable(bufferSize));
  }

  @Override
  public final void onAdapterReady(String path) {
    enterDirectory(path);
    performRefresh();
  }

  @Override
  public final void setCurrentPath(String path) {
    super.setCurrentPath(path);
    // The path is appended to the label before HTML parsing, so any markup characters in the path
    // are interpreted too.
    getPathView().setText(HtmlUtils.fromHtml(requireContext().getString(R.string.text_currentTarget) + path));
  }

  @Override
  public final void onContentChanged() {
    String path = currentPath;
    // Only the first slash is removed, so /DCIM/Camera becomes DCIM/Camera.
    if (StringsKt.startsWith(path, "/", false)) {
      path = Pattern.compile("/").matcher(path).replaceFirst("");
    }
    Fragment fragment = getParentFragment();
    if (fragment instanceof ShareFragment) {
      ShareFragment shareFragment = (ShareFragment) fragment;
      ShareState state = shareFragment.getShareState();
      // When the path is unchanged, dirty is left as it was rather than reset.
      if (!Intrinsics.areEqual(state.path, path)) {
        state.path = path;
        state.dirty = true;
      }

      shareFragment.list.smoothScrollTo(2L);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before loadFiles, which dereferences appInfo.
    appInfo = (AppInfo) requireArguments().getParcelable("app_info");
  }

  @Override
  public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
    super.configureBuilder(builder, savedInstanceState);
    builder.setTitle(R.string.title_chooseTarget);
    builder.setNegativeButton(R.string.cancel_add, null);
  }
}
