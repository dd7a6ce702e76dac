package moe.shizuku.redirectstorage;

import kotlin.LazyKt;
import kotlin.Lazy;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The licence state the screens observe: purchase and trial values of the licence store. Every
 * value starts empty, which callers read as "not premium" and "not licensed"; only the billing
 * and unlock checks set them.
 */
public final class Prefs2 {

    /** The licence store; SRApplication opens it. */
    public static PrefsStore store;

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static final MutableLiveData<Boolean> premium = new MutableLiveData<>();

    /** The purchase whose plan gives the trial length. */
    public static final MutableLiveData<BaseTask> trialPeriod = new MutableLiveData<>();

    public static final kotlin.Lazy<MutableLiveData<Long>> trialStart =
            kotlin.LazyKt.lazy(() -> new MutableLiveData<>(store.getLong("xrS4WOc2eiUIc3md")));

    public static final MutableLiveData<Long> trialEndTime = new MutableLiveData<>();

    /** Whether the licence was found invalid (null: not checked yet). */
    public static final kotlin.Lazy<MutableLiveData<Boolean>> licenseState =
            kotlin.LazyKt.lazy(() -> new MutableLiveData<>());

    /** When the licence was last checked. */
    public static final MutableLiveData<Long> lastCheckTime = new MutableLiveData<>();

    /** Changes of the licence state, for screens that show it. */
    public static final MutableLiveData<Boolean> changes = new MutableLiveData<>();

    public static final RefreshRunnable refreshRunnable = new RefreshRunnable();
    public static final PostRunnable postRunnable = new PostRunnable();

    /** The licence flags the last check left (A: unlocked, B: held back); empty until checked. */
    public static final MutableLiveData<Boolean> cachedFlagA = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> cachedFlagB = new MutableLiveData<>();

    /** The last check before the licence change of 2022, if any. */
    public static final Cutoff cutoff = new Cutoff();

    public static final class Cutoff {
        public long version;
        public long time;
    }

    public static BaseTask[] tasks = {ServiceLocator.billing.getValue(), ServiceLocator.redeem.getValue(), ServiceLocator.getAlipay()};

    public static PrefsStore preferences() {
        return store;
    }

    public static MutableLiveData<Long> trialEnd() {
        return trialEndTime;
    }

    public static BaseTask[] getTasks() {
        return tasks;
    }

    /** Reads the stored values again and tells the observers. */
    public static void refresh() {
        long end = store.getLong("xrS4WOc2eiUIc3md");
        trialEndTime.setValue(end == 0L ? null : end);
        changes.setValue(premium.getValue());
    }
}
