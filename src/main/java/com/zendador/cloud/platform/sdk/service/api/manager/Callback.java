package com.zendador.cloud.platform.sdk.service.api.manager;

import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;

/** Receives a request's whole result, or its failure, on the main thread. */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(ErrorResult errorResult);
}
