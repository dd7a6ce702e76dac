/*
 * Immutable value that holds the wait before the next request, with equality, hashing and text
 * form all based on that one field.
 */
package moe.shizuku.redirectstorage;

public final class LogResponseImpl extends LogResponse {
   public final long nextRequestWaitMillis;

   public LogResponseImpl(long nextRequestWaitMillis) {
      this.nextRequestWaitMillis = nextRequestWaitMillis;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof LogResponse) {
         LogResponse response = (LogResponse)other;
         boolean equal;
         if (this.nextRequestWaitMillis != response.getNextRequestWaitMillis()) {
            equal = false;
         } else {
            equal = true;
         }

         return equal;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      long value = this.nextRequestWaitMillis;
      // The high 32 bits are folded into the low ones and the result is XORed with 1000003. For
      // example, 5 gives 5 ^ 1000003 = 1000006.
      return (int)(value >>> 32 ^ value) ^ 1000003;
   }

   @Override
   public final String toString() {
      return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
   }

   @Override
   public final long getNextRequestWaitMillis() {
      return this.nextRequestWaitMillis;
   }
}
