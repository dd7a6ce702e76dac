package moe.shizuku.redirectstorage;

/**
 * A dialog that styles the status bar itself, so a ThemedBaseFragment leaves it alone.
 */
public interface StatusDialog {
}
