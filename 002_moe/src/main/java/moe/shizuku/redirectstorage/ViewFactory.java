/*
 * Builds a DispatcherFactory from the given ServiceDependencies.
 */
package moe.shizuku.redirectstorage;

public interface ViewFactory {
    DispatcherFactory create(ServiceDependencies deps);
}
