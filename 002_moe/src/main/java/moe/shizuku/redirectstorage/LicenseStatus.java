package moe.shizuku.redirectstorage;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The licence state as the screens show it: a status line, whether to hide it, and the holders to
 * tell when the licence changes.
 */
public final class LicenseStatus {

    /** Holders told through accept when the licence state changes. */
    public static final Observers observers = new Observers();

    /** While true, the status line of a locked licence is not shown. */
    public static final MutableLiveData<Boolean> hideStatus = new MutableLiveData<>();

    /** The licence state and when it was last checked, e.g. "Activated (checked 3 May 2024)". */
    public static String getStatusText(Context context) {
        String checked = DateUtils.formatDateTime(context, ProLicense.getLastCheckTime(), DateUtils.FORMAT_SHOW_DATE);
        return context.getString(ProLicense.isProUnlocked() ? R.string.license_status_activated : R.string.license_status_not_activated, checked);
    }

    public static final class Observers {
        public final CopyOnWriteArraySet<ValueObserver<Object>> items = new CopyOnWriteArraySet<>();
        private boolean following;

        public void register(ValueObserver<Object> observer) {
            // the licence store's change events are followed from the first registration on
            if (!following) {
                following = true;
                Prefs2.changes.observeForever(this::dispatch);
            }
            items.add(observer);
        }

        public void unregister(ValueObserver<Object> observer) {
            items.remove(observer);
        }

        public void dispatch(Object value) {
            for (ValueObserver<Object> observer : items) {
                observer.accept(value);
            }
        }
    }
}
