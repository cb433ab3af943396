package com.zendador.cloud.platform.sdk.service.api.callback;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries the type of a response's data; subclassed anonymously so that the envelope class T
 * can be read from the subclass's declaration.
 */
public abstract class CallClazzProxy<T extends ResponseResult<R>, R> {

    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    /** The full type to parse: the envelope T around the data type. */
    public Type getType() {
        Type envelope = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return TypeToken.getParameterized(TypeToken.get(envelope).getRawType(), type).getType();
    }
}
