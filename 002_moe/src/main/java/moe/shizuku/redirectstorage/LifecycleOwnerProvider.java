package moe.shizuku.redirectstorage;

/**
 * Single-method interface through which implementers hand out their lifecycle owner.
 */
public interface LifecycleOwnerProvider {
   androidx.lifecycle.f getLifecycleOwner();
}
