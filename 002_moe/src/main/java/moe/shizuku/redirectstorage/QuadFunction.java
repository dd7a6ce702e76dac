/*
 * Marker for a four-parameter function type with result R; it declares no methods of its own.
 */
package moe.shizuku.redirectstorage;

import kotlin.Function;

public interface QuadFunction<P1, P2, P3, P4, R> extends Function<R> {

}
