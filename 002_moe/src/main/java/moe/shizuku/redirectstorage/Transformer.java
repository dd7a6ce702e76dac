/*
 * Turns a request context into a response through its single method.
 */
package moe.shizuku.redirectstorage;

public interface Transformer {
   Response transform(RequestContext context);
}
