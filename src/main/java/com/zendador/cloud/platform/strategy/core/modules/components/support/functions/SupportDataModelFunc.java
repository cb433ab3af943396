package com.zendador.cloud.platform.strategy.core.modules.components.support.functions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Hands each emitted model to accept and passes it on unchanged. */
public abstract class SupportDataModelFunc<T> implements ObservableTransformer<T, T> {

    protected abstract void accept(T dataModel);

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.doOnNext(this::accept);
    }
}
