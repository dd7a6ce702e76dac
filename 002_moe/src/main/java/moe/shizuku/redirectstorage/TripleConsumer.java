/*
 * Callback interface that receives three arguments through one handle method.
 */
package moe.shizuku.redirectstorage;

public interface TripleConsumer {
  void handle(CallbackAdapter2 allocator, Options logger, Builder x);
}
