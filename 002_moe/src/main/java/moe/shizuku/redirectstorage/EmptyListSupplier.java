/*
 * Single-instance enum that returns a new, empty ArrayList from both apply and call, ignoring any
 * input.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public enum EmptyListSupplier implements Callable, Object2Class {
   INSTANCE;

   @Override
   public final Object apply(Object input) {
      return new ArrayList();
   }

   @Override
   public final Object call() {
      return new ArrayList();
   }
}
