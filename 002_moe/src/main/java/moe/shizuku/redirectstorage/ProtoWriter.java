/*
 * Closeable sink for typed values keyed by field number; writeDouble takes the value first, and
 * writeInt takes no field number.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;

public interface ProtoWriter extends Closeable {
   void writeDouble(double value, int fieldNumber);

   void writeInt(int value);

   void writeLong(int fieldNumber, long value);

   void writeBytes(int fieldNumber, byte[] value);

   void writeString(int fieldNumber, String value);
}
