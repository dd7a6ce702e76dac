package moe.shizuku.redirectstorage;

/** Loading the home screen failed: the service was updated and needs a restart. */
public final class IntentStringExtractor extends Exception {
}
