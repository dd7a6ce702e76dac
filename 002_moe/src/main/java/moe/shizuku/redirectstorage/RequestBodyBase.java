/*
 * Base for a request body that writes itself to a ByteSink and reports its media type.
 */
package moe.shizuku.redirectstorage;

public abstract class RequestBodyBase {

	public static final Companion Companion = new Companion();

	public static final class Companion {
	}

	public RequestBodyBase() {
	}


	public abstract void writeTo(ByteSink byteSink);

	public abstract MediaType contentType();

	/**
	 * Returns -1 unless a subclass overrides it.
	 */
	public long contentLength() {
		return -1L;
	}
}
