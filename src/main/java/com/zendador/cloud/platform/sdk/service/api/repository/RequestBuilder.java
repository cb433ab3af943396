package com.zendador.cloud.platform.sdk.service.api.repository;

import io.reactivex.Observable;

/** Sends one request when its observable is subscribed. */
public interface RequestBuilder<T> {

    Observable<T> build();
}
