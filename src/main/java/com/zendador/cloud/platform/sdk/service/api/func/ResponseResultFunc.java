package com.zendador.cloud.platform.sdk.service.api.func;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.lang.reflect.Type;

/** Parses a response body into its envelope; the type given is the full envelope type. */
public class ResponseResultFunc<T> extends CustomResultFunc<ResponseResult<T>> {

    public ResponseResultFunc(Type type) {
        super(type);
    }
}
