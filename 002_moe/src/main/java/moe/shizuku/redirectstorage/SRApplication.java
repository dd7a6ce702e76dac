package moe.shizuku.redirectstorage;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import moe.shizuku.redirectstorage.api.AppApi;
import moe.shizuku.redirectstorage.api.LatestVersionApi;
import moe.shizuku.redirectstorage.dao.SRDatabase;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The app's Application: opens the settings and licence stores, then runs the startup hook.
 */
public class SRApplication extends Application {

    /** The recommendation texts' types are read by their own adapters (gson's map and list adapters would win over a class's @JsonAdapter). */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(AppRecommendationTexts.Color.class, AppRecommendationTexts.Color.Companion.getGsonAdapter())
            .registerTypeAdapter(AppRecommendationTexts.PresetText.class, AppRecommendationTexts.PresetText.Companion.getGsonAdapter())
            .registerTypeAdapter(AppRecommendationTexts.PresetOrCustomText.class, AppRecommendationTexts.PresetOrCustomText.Companion.getGsonAdapter())
            .registerTypeAdapter(AppRecommendationTexts.PresetOrCustomTextList.class, AppRecommendationTexts.PresetOrCustomTextList.Companion.getGsonAdapter())
            .create();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.application = this;
        HtmlUtils.context = this;
        AppPrefs.preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Prefs2.store = new PrefsImpl(getSharedPreferences("license", Context.MODE_PRIVATE));
        DeviceIdProvider.prefs = Prefs2.store;
        BillingManager.init(this);
        new SettingsInitializer().onTorpedoApproach();
    }

    /** The app's web API; the setting app_api_url points it elsewhere. */
    public static final String DEFAULT_APP_API_URL = "https://api.example/";

    private AppApi api;
    private LatestVersionApi latestVersionApi;
    private SRDatabase database;

    /** The app's web API: the recommendation texts, the request to delete crash data. */
    public synchronized AppApi getApi() {
        if (api == null) {
            api = createRetrofit().create(AppApi.class);
        }
        return api;
    }

    /** The app's web API of the latest versions and the verified apps. */
    public synchronized LatestVersionApi getLatestVersionApi() {
        if (latestVersionApi == null) {
            latestVersionApi = createRetrofit().create(LatestVersionApi.class);
        }
        return latestVersionApi;
    }

    private Retrofit createRetrofit() {
        return new Retrofit.Builder().baseUrl(AppPrefs.getPreferences().getString("app_api_url", DEFAULT_APP_API_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /** The app's database: verified apps and the last answer of the versions API. */
    public synchronized SRDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(this, SRDatabase.class, "sr.db").build();
        }
        return database;
    }

    /** The app's shared parts that screens start on first use. */
    public SRApplication getComponent() {
        return this;
    }

    /** Starts the icon loader (its memory cache and threads) if no screen has yet. */
    public void initialize() {
        BitmapLoader.INSTANCE.getCoroutineContext();
    }

    /**
     * The work done once in the background after start: the licence check.
     */
    public static final class StartupBlock extends SuspendLambda implements Function2<Object, Object, Object> {

        public int label;

        public StartupBlock(Continuation<?> completion) {
            super(2, (Continuation<Object>) completion);
        }

        @Override
        public Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation) new StartupBlock(completion);
        }

        @Override
        public Object invoke(Object scope, Object completion) {
            return ((StartupBlock) (Object) create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            if (label == 0) {
                label = 1;
                Object state = ProLicense.INSTANCE.checkLicense(AppContext.getApplication(), this);
                if (state == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return state;
                }
            }
            return Unit.INSTANCE;
        }
    }
}
