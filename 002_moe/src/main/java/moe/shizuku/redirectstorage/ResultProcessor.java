/*
 * Abstract handler that processes a Result using a value source.
 */
package moe.shizuku.redirectstorage;

public abstract class ResultProcessor<T> {
  public abstract void process(Result result, ValueSource valueStore);
}
