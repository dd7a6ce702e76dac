/*
 * Kotlin function type for functions of eight parameters returning R.
 */
package moe.shizuku.redirectstorage;

import kotlin.Function;

public interface OctaFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> extends Function<R> {
}
