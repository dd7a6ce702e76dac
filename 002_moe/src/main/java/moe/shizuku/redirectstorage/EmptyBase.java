/*
 * Holds one shared EMPTY instance, an anonymous subclass with no members, and a Factory interface
 * that creates instances.
 */
package moe.shizuku.redirectstorage;

public abstract class EmptyBase {
  public static final EmptyBase EMPTY = new EmptyBase() {};

  public interface Factory {
    EmptyBase create();
  }
}
