package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.eclipse.egit.github.core.client.GitHubClient;
import org.eclipse.egit.github.core.service.GitHubService;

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
