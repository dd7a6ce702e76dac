package moe.shizuku.redirectstorage;

/**
 * Declares no methods; implementing it adds no behaviour by itself.
 */
public interface RedirectListener {
}
