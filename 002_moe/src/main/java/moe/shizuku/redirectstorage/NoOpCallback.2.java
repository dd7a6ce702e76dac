/*
 * ConfigSource.Listener implementation that declares no members of its own.
 */
package moe.shizuku.redirectstorage;

public final class NoOpCallback implements ConfigSource.Listener {
}
