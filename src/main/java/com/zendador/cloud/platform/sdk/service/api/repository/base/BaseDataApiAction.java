/*
 * Parses a response body into a ResponseResult envelope with a full generic type, either of a
 * class or of a list of that class. It also builds request bodies from name/value pairs.
 * Subclasses pass a RequestBuilder lambda, so nothing is sent until the returned observable is
 * subscribed.
 */
package com.zendador.cloud.platform.sdk.service.api.repository.base;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.TypeFactory;
import com.zendador.cloud.platform.sdk.service.api.func.ResponseResultFunc;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Base of the platform's API actions, on the SDK's shared ApiService. A request that gets no
 * answer gives a failed result (ResponseResult.failure), not an error.
 */
public class BaseDataApiAction {

    /**
     * Taken when the action is constructed, so the SDK must already have its ApiService by then.
     */
    protected final ApiService service = ZendaDorSDK.getInstance().getApiService();

    protected <T> Observable<ResponseResult<T>> build(RequestBuilder<ResponseBody> requestBuilder, Class<T> clazz) {
        return parse(requestBuilder, clazz);
    }

    protected <T> Observable<ResponseResult<List<T>>> buildList(RequestBuilder<ResponseBody> requestBuilder, Class<T> clazz) {
        return parse(requestBuilder, TypeFactory.$List(clazz));
    }

    /**
     * For a class Foo, the parse type is ResponseResult<Foo>, and for buildList it is
     * ResponseResult<List<Foo>>. Parse errors become failures too, because onErrorReturn comes
     * after the map.
     */
    private <T> Observable<ResponseResult<T>> parse(RequestBuilder<ResponseBody> requestBuilder, Type type) {
        return requestBuilder.build()
                .map(new ResponseResultFunc<T>(TypeToken.getParameterized(ResponseResult.class, type).getType()))
                .onErrorReturn(ResponseResult::failure);
    }

    /** A request body of name/value pairs. */
    protected static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Even positions hold names and odd positions hold values: params("sid", "a1", "dtc",
        // "P0100") gives {sid=a1, dtc=P0100}. A repeated name keeps its last value, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
