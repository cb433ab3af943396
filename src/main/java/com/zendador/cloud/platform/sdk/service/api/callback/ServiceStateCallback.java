package com.zendador.cloud.platform.sdk.service.api.callback;

/** Receives a request's data, or why it failed. */
public interface ServiceStateCallback<T> {

    void onSuccess(T data);

    void onError(Throwable throwable);
}
