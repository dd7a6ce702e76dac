/*
 * Concrete final subclass that adds nothing to AbstractUtf8Processor.
 */
package moe.shizuku.redirectstorage;

public final class Utf8Processor extends AbstractUtf8Processor {}
