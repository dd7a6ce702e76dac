/*
 * Declares a final PurchaseDialogFragment subtype that adds no members and inherits all of its
 * behaviour.
 */
package moe.shizuku.redirectstorage;

public final class PlaceholderFragment extends PurchaseDialogFragment {
}
