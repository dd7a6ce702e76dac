/*
 * A list presenter that acts as host for a SettingsHelper.Helper created in its constructor. It
 * also holds an optional listener for boolean setting changes reported by key.
 */
package moe.shizuku.redirectstorage;

public final class SettingsPresenter extends BaseList implements SettingsHelper.Host {

    public final SettingsHelper.Helper helper;
    public ValueChangeListener listener;

    public interface ValueChangeListener {
        void onStateChanged(String key, boolean isEnabled);
    }

    public SettingsPresenter() {
        super();
        int index = SettingsHelper.INDEX;
        helper = new SettingsHelper.Helper(this);
    }
}
