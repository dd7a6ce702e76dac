package moe.shizuku.redirectstorage;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a {@link Buffer} and can also be used as a {@link WritableByteChannel}.
 */
public interface ByteSink extends Sink, WritableByteChannel {
	/**
	 * The write methods return a ByteSink, so calls can be chained.
	 */
	Buffer buffer();

	ByteSink write(ByteString byteString);

	ByteSink write(byte[] source);

	ByteSink write(byte[] source, int offset, int byteCount);

	long writeAll(Source source);

	ByteSink writeUtf8(String string);

	ByteSink writeByte(int b);

	ByteSink writeShort(int s);

	ByteSink writeInt(int i);

	ByteSink writeLong(long v);

	ByteSink writeDecimalLong(long v);

	@Override
	void flush();

	ByteSink emit();
}
