package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.os.Bundle;

import java.util.List;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ShareTargetFragment extends FilePickerFragment {
  public static final int ROOT_INDEX;

  public AppInfo appInfo;

  static {
    ROOT_INDEX = 0;
  }

  @Override
  public final void onDialogCreated(AlertDialog dialog) {
    super.onDialogCreated(dialog);
    // Button -3 is the dialog's neutral button.
    this.getButton(-3).setOnClickListener(new ActionClickListener(6, this));
  }

  @Override
  public final List<ServerFile> loadFiles() {
      // Lists the files under the given path for this app's redirect target
      final class PathToFiles extends Lambda implements Function1<String, Object> {
          PathToFiles() {
              super(1);
          }

          @Override
          public final Object invoke(String str) {
              // Resolves the path inside this app's redirect target using the package's uid and
              // name.
              ServerFile fromRedirectTarget = ServerFile.fromRedirectTarget(str, ShareTargetFragment.this.appInfo.packageInfo.uid, ShareTargetFragment.this.appInfo.packageInfo.name);
              // Both loaders are concatenated in order: the observable listing first, then the
              // direct list.
              return ObserverStub.concat(ServerFileLoader.loadFileListObservable(0, fromRedirectTarget), ServerFileLoader.loadFileList(fromRedirectTarget, 0));
          }
      }
      ObserverStub files = ObserverStub.just(currentPath).flatMap(new FunctionAdapter(new PathToFiles(), 0));
      // Entries whose relative path starts with "Android" are dropped first, then hidden names.
      FilteredObservable withoutAndroid = new FilteredObservable<>(files, new PredicateAdapter(NonAndroidPathFilter.INSTANCE, 1));
      FilteredObservable visible = new FilteredObservable<>(withoutAndroid, new ShareTargetPredicate(VisibleNameFilter.INSTANCE, 0));
      // Any error ends the stream as empty, so a failed listing returns the entries gathered so
      // far instead of throwing.
      ErrorResumeObservable safe = new ErrorResumeObservable<>(visible, new ShareTargetErrorHandler(ErrorIgnorer.INSTANCE, 0));
      int bufferSize = ObserverStub.bufferSize;
      // The buffer size must be positive before the blocking sequence is built.
      ArgChecks.verifyPositive(bufferSize, "bufferSize");
      return ListUtils.list(new BlockingSequence<>(safe, bufferSize));
  }

  @Override
  public final void onAdapterReady(String path) {
    enterDirectory(path);
    // Enters the directory before refreshing so the refresh loads the new path.
    performRefresh();
  }

  @Override
  public final void setCurrentPath(String path) {
    super.setCurrentPath(path);
    // The label string and the raw path are joined, then parsed as HTML.
    pathView.setText(HtmlUtils.fromHtml(g0().getString(R.string.text_currentTarget) + path));
  }

  @Override
  public final void onContentChanged() {
    String path = currentPath;
    // Strips one leading "/" so the stored path is relative, e.g. "/DCIM/x" becomes "DCIM/x".
    if (StringHelper.startsWithFlag(path, "/", false)) {
      path = Pattern.compile("/").matcher(path).replaceFirst("");
    }
    Fragment fragment = 诶诶诶;
    if (fragment instanceof ShareFragment) {
      ShareFragment shareFragment = (ShareFragment) fragment;
      ShareState state = shareFragment.getShareState();
      // The share state is marked dirty only when the path actually changes.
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
    appInfo = (AppInfo) f0().getParcelable("app_info");
  }

  @Override
  public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
    super.configureBuilder(builder, savedInstanceState);
    builder.setTitle(R.string.title_chooseTarget);
    builder.setNegativeButton(R.string.cancel_add, null);
  }
}
