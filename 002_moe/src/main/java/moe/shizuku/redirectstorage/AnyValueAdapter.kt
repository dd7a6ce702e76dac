/*
 * Routes reads and writes of values whose type is known only at run time to an adapter picked by
 * the lookup, falling back to raw bytes when none matches.
 */
package moe.shizuku.redirectstorage

internal class AnyValueAdapter(
    private val adapterLookup: (Any?) -> ProtocolAdapter<Any?>?
) : ProtocolAdapter<Any?> {

  override fun read(reader: ReadContext): Any? {
    val adapter = adapterLookup(reader.adapterStack.lastOrNull())
    return if (adapter != null) adapter.read(reader) else reader.protoReader.readUnknownField(reader.tag())
  }

  override fun write(writer: MessageWriter, value: Any?) {
    val adapter = adapterLookup(writer.fieldSet.lastOrNull())

    if (adapter != null) {
      adapter.write(writer, value)
    } else {
      // With no adapter found, the value must already be a ByteString or this cast throws.
      writer.sink().write(value as ByteString)
    }
  }

  override fun handles(type: ProtocolType): Boolean {
    return true
  }
}
