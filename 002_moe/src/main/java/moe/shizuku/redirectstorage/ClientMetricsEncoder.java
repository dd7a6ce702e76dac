/*
 * Encodes one object by writing its converter under the clientMetrics field, through a shared
 * INSTANCE that holds no per-call state.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class ClientMetricsEncoder implements ObjectEncoder {
  public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

  public static final FieldDescriptor CLIENT_METRICS_KEY = FieldDescriptor.of("clientMetrics");

  @Override
  public final void encode(Object clientMetrics, Object objectEncoderContext) throws IOException {
    // Both casts assume the caller passes a TypeRegistry and a DataEncoderContext; any other type
    // throws ClassCastException.
    TypeRegistry registry = (TypeRegistry) clientMetrics;
    DataEncoderContext dataEncoderContext = (DataEncoderContext) objectEncoderContext;
    dataEncoderContext.encode(CLIENT_METRICS_KEY, registry.createConverter());
  }
}
