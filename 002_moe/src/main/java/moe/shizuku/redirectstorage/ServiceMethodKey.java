/*
 * AutoValue type grouping a request converter, name, call adapter, factory and HTTP method; the
 * generated class compares by all five.
 */
package moe.shizuku.redirectstorage;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ServiceMethodKey {
    public abstract Converter<?, byte[]> requestConverter();

    public abstract String name();

    public abstract CallAdapter<?> callAdapter();

    public abstract Factory retrofitFactory();

    public abstract Encoding httpMethod();
}
