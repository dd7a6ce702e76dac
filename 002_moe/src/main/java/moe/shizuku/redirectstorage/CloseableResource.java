/*
 * Combines CoroutineDispatcher with Closeable, so concrete subclasses must supply dispatching and
 * close together.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;

public abstract class CloseableResource extends kotlinx.coroutines.CoroutineDispatcher implements Closeable {}
