/*
 * Single-method interface whose implementers expose a Lifecycle object.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.Lifecycle;

public interface LifecycleOwnerProvider {
   Lifecycle getLifecycleOwner();
}
