/*
 * Declares Request3 with an empty body and adds no members of its own.
 */
package moe.shizuku.redirectstorage;

public final class NoopCallback implements Request3 {
}
