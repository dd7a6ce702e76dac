/*
 * Declares an empty final subclass of the AndroidX FragmentManager that adds no behavior of its
 * own.
 */
package moe.shizuku.redirectstorage;

public final class DefaultConfig extends androidx.fragment.app.FragmentManager {
}
