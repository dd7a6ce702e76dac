/*
 * Coroutine body that creates an issue through the egit GitHub issue service, using a repository
 * id provider and an issue captured at construction. invoke builds a fresh copy bound to the given
 * completion through create and runs it with the unit value; invokeSuspend rethrows a failed
 * resume result, then makes the blocking createIssue call and returns what it returns.
 */
package moe.shizuku.redirectstorage;

import org.eclipse.egit.github.core.IRepositoryIdProvider;
import org.eclipse.egit.github.core.Issue;
import org.eclipse.egit.github.core.service.IssueService;

@DebugMetadata(
        c = "moe.shizuku.redirectstorage.api.GitHubApi$createIssue$2",
        f = "GitHubApi.kt",
        l = {},
        m = "invokeSuspend"
)
public final class CreateIssueSuspendLambda extends CoroutineBase implements Function2 {

    public final IRepositoryIdProvider repositoryIdProvider;

    public final Issue issue;

    public CreateIssueSuspendLambda(IRepositoryIdProvider repositoryIdProvider, Issue issue, ValueSource<? super CreateIssueSuspendLambda> completion) {
        super(completion);
        this.repositoryIdProvider = repositoryIdProvider;
        this.issue = issue;
    }

    @Override
    public final ValueSource<UnitInstance> create(Object value, ValueSource<?> completion) {
        // A new instance per call keeps each run's completion separate while sharing the captured
        // repository and issue.
        ValueSource lambda = new CreateIssueSuspendLambda(this.repositoryIdProvider, this.issue, (ValueSource) completion);
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CreateIssueSuspendLambda) this.create((CoroutineScope) scope, (ValueSource) completion)).invokeSuspend(UnitInstance.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        StringUtilKt.throwOnFailure(result);
        return ((IssueService) GitHubServiceFactory.createService(IssueService.class)).createIssue(this.repositoryIdProvider, this.issue);
    }

}
