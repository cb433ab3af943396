package com.zendador.cloud.platform.sdk.core.executor;

import io.reactivex.functions.Consumer;

/** Receives the result of an operation. */
public interface ExecuteConsumer<T> extends Consumer<T> {
}
