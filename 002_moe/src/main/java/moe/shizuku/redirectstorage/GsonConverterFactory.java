/*
 * Builds Gson-backed converters. For each requested Type it asks the shared Gson for a TypeAdapter
 * and wraps it in either a body converter for responses or a string converter.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends ValueConverter.Factory {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final ValueConverter<SourceBody, ?> createResponseConverter(
            Type type, Annotation[] annotations, RetrofitConfig retrofitConfig) {

        // The annotations and retrofitConfig are not used, so only the target type decides which
        // adapter is built.
        return new GsonBodyConverter(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public final ValueConverter createStringConverter(Type type) {
        return new GsonStringConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
