/*
 * Adds no members to BaseRecord and only provides a distinct type for that record.
 */
package moe.shizuku.redirectstorage;

public class FallbackBase extends BaseRecord {
}
