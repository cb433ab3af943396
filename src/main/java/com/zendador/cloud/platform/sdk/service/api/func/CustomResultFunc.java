/*
 * Turns an HTTP response body into an object with the shared Gson, as an RxJava map step; the type
 * may be a full generic type, as ResponseResultFunc passes it.
 */
package com.zendador.cloud.platform.sdk.service.api.func;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;

import java.lang.reflect.Type;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

/** Parses a response body into the given type as it stands. */
public class CustomResultFunc<T> implements Function<ResponseBody, T> {

    private final Type type;

    public CustomResultFunc(Type type) {
        this.type = type;
    }

    @Override
    public T apply(ResponseBody body) throws Exception {
        // try-with-resources closes the body after parsing, and also when parsing throws.
        try (ResponseBody closing = body) {
            return GsonConvertFactory.getInstance().gson().fromJson(closing.charStream(), type);
        }
    }
}
