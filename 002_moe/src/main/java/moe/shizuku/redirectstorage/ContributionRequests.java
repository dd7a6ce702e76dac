package moe.shizuku.redirectstorage;

import android.content.Intent;
import android.net.Uri;

/**
 * Turns a rule report into the request that files it: a new issue of the rules repository (the
 * custom one when set), with the report as JSON in its body.
 */
public final class ContributionRequests {
    public static final ContributionRequests INSTANCE = new ContributionRequests();

    public final Intent createRequest(VerifiedDeviceInfo report) {
        // in the rules' own format, the one the app reads them in ("@key" for a preset text)
        String body = "```json\n" + SRApplication.gson.toJson(report) + "\n```";
        Uri uri = Uri.parse("https://github.com/" + AppPrefs.getCustomRepoOwner() + "/" + AppPrefs.getCustomRepoName() + "/issues/new")
                .buildUpon()
                .appendQueryParameter("body", body)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
