/*
 * Coroutine body that posts the stored comment text to the given issue number of a repository,
 * using an IssueService from GitHubServiceFactory. It returns what createComment returns. invoke
 * builds a new instance through create and runs it immediately. create copies the repository,
 * issue number and body into an instance bound to the given continuation.
 */
package moe.shizuku.redirectstorage;

import org.eclipse.egit.github.core.IRepositoryIdProvider;
import org.eclipse.egit.github.core.service.IssueService;

@SuspendMetadata(c = "moe.shizuku.redirectstorage.api.GitHubApi$createIssueComment$2", f = "GitHubApi.kt", l = {}, m = "invokeSuspend")
public final class CreateIssueCommentCoroutine extends CoroutineBase implements BinaryFunction {
    public final IRepositoryIdProvider repositoryProvider;
    public final int issueNumber;
    public final String body;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CreateIssueCommentCoroutine) (Object) create((ScopeHandle) obj, (ValueSource) obj2)).invokeSuspend(UnitInstance.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Checks.throwOnFailure(obj);
        // The egit IssueService call is synchronous, so the thread running invokeSuspend waits for
        // the HTTP request to complete.
        return ((IssueService) GitHubServiceFactory.createService(IssueService.class)).createComment(this.repositoryProvider, this.issueNumber, this.body);
    }

    public CreateIssueCommentCoroutine(IRepositoryIdProvider provider, int i, String str, ValueSource<? super CreateIssueCommentCoroutine> continuation) {
        super(continuation);
        this.repositoryProvider = provider;
        this.issueNumber = i;
        this.body = str;
    }

    @Override
    public final ValueSource<UnitInstance> create(Object obj, ValueSource<?> continuation) {
        int i = issueNumber;
        String str = this.body;
        return (ValueSource<UnitInstance>) (ValueSource) new CreateIssueCommentCoroutine(repositoryProvider, i, str, (ValueSource) continuation);
    }
}
