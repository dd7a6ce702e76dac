package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.eclipse.egit.github.core.client.GitHubClient;
import org.eclipse.egit.github.core.service.GitHubService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class GitHubServiceFactory {
    public static final GitHubClient client = new GitHubClient();
    public static final Gson gson;
    public static boolean enabled;

    /**
     * Builds the requested type through its public constructor taking a GitHubClient, sharing the
     * one static client. The type must also be a GitHubService. A missing constructor, a bad cast
     * or a constructor failure is rethrown unwrapped, even when checked.
     */
    public static final GitHubService createService(Class service) {
        try {
            return (GitHubService) service.getConstructor(GitHubClient.class).newInstance(client);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** GitHub's exchange of a sign-in code for a token; the setting github_token_url points it elsewhere. */
    public static final String DEFAULT_TOKEN_URL = "https://github.com/login/oauth/access_token";

    /** The app's client id, as the sign-in page (ActionClickListener3) names it. */
    public static final String CLIENT_ID = "YOUR_GITHUB_CLIENT_ID";

    /** The access token GitHub gives for the code of the sign-in callback, or null when it gives none. */
    public static String exchangeToken(String code) throws IOException {
        String url = AppPrefs.getPreferences().getString("github_token_url", DEFAULT_TOKEN_URL);
        Request request = new Request.Builder().url(url).header("Accept", "application/json")
                .post(new FormBody.Builder().add("client_id", CLIENT_ID).add("code", code).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            TokenHolder holder = response.body() != null ? gson.fromJson(response.body().charStream(), TokenHolder.class) : null;
            return holder != null ? holder.getAccessToken() : null;
        }
    }

    public static final class TokenHolder {
        @SerializedName("access_token")
        private String accessToken = null;

        public final String getAccessToken() {
            return this.accessToken;
        }
    }

    static {
        // The shared Gson instance is built once, when the class is first loaded.
        final GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        gson = builder.create();
    }
}
