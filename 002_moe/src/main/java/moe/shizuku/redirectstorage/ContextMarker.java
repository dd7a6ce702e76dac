/*
 * Empty generic marker interface, parameterised by a type C.
 */
package moe.shizuku.redirectstorage;

public interface ContextMarker<C> {
}
