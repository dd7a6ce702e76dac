package moe.shizuku.redirectstorage;

/**
 * The owner of a posted task that no longer runs.
 */
public interface RemovedTaskOwner {
}
