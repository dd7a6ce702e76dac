/*
 * Kotlin function type taking one object and four Booleans and returning an object.
 */
package moe.shizuku.redirectstorage;

import kotlin.Function;

public interface QuintFunction<P1, P2, P3, P4, P5, R> extends Function<R> {

    Object invoke(Object p1, Boolean p2, Boolean p3, Boolean p4, Boolean p5);
}
