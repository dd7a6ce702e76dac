/*
 * Receives the OAuth redirect and exchanges the code in its data URI for a GitHub access token.
 * onCreate builds a chain that reads the intent's data, keeps it only when it matches the callback
 * prefix, and calls GitHubApi.requestAccessToken on the IO scheduler. Results return on the main
 * scheduler to this activity, which is its own ResultObserver. On success the token is saved,
 * given to GitHubApi and announced by a local broadcast. On error a failure broadcast is sent
 * instead, and either way the activity finishes.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import moe.shizuku.redirectstorage.api.GitHubApi;

public class AuthorizeGitHubReceiverActivity extends BaseActivity implements ResultObserver {

    /**
     * Back is ignored, so the activity closes only through completeAuthorization or onError.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNext(Object value) {
        // The chain's value is expected to be the token String; any other type throws
        // ClassCastException here.
        String accessToken = (String) value;
        completeAuthorization(accessToken);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exchange the code of the OAuth callback for an access token
        Observables.fromCallable(this::getIntent)
                .map(Intent::getData)
                .filter(AuthorizeGitHubReceiverActivity::isCallbackUri)
                .flatMap((MapFunction<Uri, SingleResult>) AuthorizeGitHubReceiverActivity::exchangeCode)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(this);
    }

    private static boolean isCallbackUri(Uri uri) throws Exception {
        // This is a prefix match, so any path or query after the callback base passes.
        return uri.toString().startsWith("storage-redirect-client://callback");
    }

    private static SingleResult exchangeCode(Uri uri) throws Exception {
        // getQueryParameter returns null when there is no code parameter, and that null is passed
        // to the token request.
        String code = uri.getQueryParameter("code");
        return GitHubApi.requestAccessToken(code);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // If the activity is already finishing when the chain starts, disposing it stops a result
        // from arriving after the activity has closed.
        if (isFinishing()) {
            disposable.dispose();
        }
    }

    public void completeAuthorization(String accessToken) {
        // The token is stored before the broadcast, so receivers that read AppSettings see the new
        // value.
        AppSettings.setGitHubToken(accessToken);
        GitHubApi.setAccessToken(accessToken);
        LocalBroadcaster.getInstance(this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZED"));
        finish();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        LocalBroadcaster.getInstance(this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZE_FAILED"));
        finish();
    }
}
