/*
 * Casts its argument to Resource3, which throws ClassCastException for any other type. It runs
 * sf1.g on AppDetailViewModel's simple name and throws IllegalStateException when that returns
 * true. It then refreshes the host view model's mount directories and returns zm1.没收问号.
 */
package moe.shizuku.redirectstorage;

public final class StartupAction extends li0 implements z60 {
    public final AppDetailViewModel host;

    public StartupAction(AppDetailViewModel viewModel) {
        super(1);
        this.host = viewModel;
    }

    @Override
    public final Object 摸鱼儿(Object obj) {
        Resource3 it = (Resource3) obj;
        String simpleName = AppDetailViewModel.class.getSimpleName();
        if (sf1.g(simpleName)) {
            throw new IllegalStateException("tag is empty");
        }
        if (simpleName.length() > 23) {
            simpleName.substring(0, 23);
        }
        AppDetailViewModel.refreshMountDirs(this.host);
        return zm1.没收问号;
    }
}
