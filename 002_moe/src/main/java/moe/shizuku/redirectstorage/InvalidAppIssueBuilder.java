/*
 * Builds a GitHub issue, as a coroutine body, that reports an app package. The title and body come
 * from string resources, and the body's {packageName}, {versionName}, {versionCode} and {path}
 * placeholders are filled from the package manager and the captured path. create copies the
 * captured context, package name and path into a fresh instance bound to a new completion, and
 * invoke runs that instance at once.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.eclipse.egit.github.core.Issue;

@DebugMetadata(
        f = "GitHubApi.kt",
        l = {},
        m = "invokeSuspend",
        c = "moe.shizuku.redirectstorage.api.GitHubApi$buildInvalidVerifiedAppIssue$2"
)
public final class InvalidAppIssueBuilder extends CoroutineBase implements Function2 {
    public final Context context;
    public final String packageName;
    public final String path;

    @Override
    public final ValueSource<UnitInstance> create(Object value, ValueSource<?> completion) {
        return (ValueSource<UnitInstance>) (ValueSource) (new InvalidAppIssueBuilder(this.context, this.packageName, this.path, (ValueSource) completion));
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a new instance, so runs do not share an instance.
        return ((InvalidAppIssueBuilder) (Object) this.create((CoroutineScope) scope, (ValueSource) completion)).invokeSuspend(UnitInstance.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows before any work begins if the incoming result carries a failure.
        KotlinUtils.throwOnFailure(result);
        Issue issue = new Issue();
        issue.setTitle(this.context.getString(2131821031, new Object[]{this.packageName}));
        ValueHolder<String> body = new ValueHolder<>();
        body.value = this.context.getString(2131821030);
        replacePlaceholder(body, "{packageName}", this.packageName);

        Pair versions;
        // Any lookup failure, such as a package that is not installed, sets both version fields to
        // "Unknown" and the issue is still built.
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.packageName, 0);
            String versionName = packageInfo.versionName;
            String versionCode = String.valueOf(packageInfo.versionCode);
            versions = new Pair<>(versionName, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            versions = new Pair<>("Unknown", "Unknown");
        }

        String versionName = (String) versions.first;
        String versionCode = (String) versions.second;
        replacePlaceholder(body, "{versionName}", versionName);
        replacePlaceholder(body, "{versionCode}", versionCode);
        String pathText = this.path;
        // A null path is written as the text "null".
        replacePlaceholder(body, "{path}", pathText == null ? "null" : pathText);
        issue.setBody((String) body.value);
        return issue;
    }

    public InvalidAppIssueBuilder(Context context, String packageName, String path, ValueSource<? super InvalidAppIssueBuilder> completion) {
        super(completion);
        this.context = context;
        this.packageName = packageName;
        this.path = path;
    }

    public static final void replacePlaceholder(ValueHolder<String> holder, String placeholder, String replacement) {
        // Each call stores its replaced text back into the holder, so successive calls build on
        // one another in order.
        holder.value = StringUtilsKt.replace(holder.value, placeholder, replacement);
    }
}
