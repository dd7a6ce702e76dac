/*
 * Declares a three-type-parameter function type whose invoke takes no arguments.
 */
package moe.shizuku.redirectstorage;

public interface Invoker3<P1, P2, P3, R> extends Function3<R> {
    Object invoke();
}
