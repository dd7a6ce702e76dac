package moe.shizuku.redirectstorage;

import javax.annotation.Nullable;

/**
 * Writes each element of an Iterable through the wrapped ElementWriter in iteration order. A null
 * value writes nothing.
 */
public final class IterableWriter extends ElementWriter {

  public final ElementWriter elementWriter;

  public IterableWriter(ElementWriter elementWriter) {
    super();
    this.elementWriter = elementWriter;
  }

  @Override
  public final void write(RequestAssembler out, @Nullable Object obj) {
    Iterable value = (Iterable) obj;
    if (value != null) {
      for (Object element : value) {
        elementWriter.write(out, element);
      }
    }
  }

}
