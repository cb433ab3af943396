package com.zendador.cloud.platform.strategy.core.framework.functions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Mirrors each emitted model to the remote peer (apply, then accept) and passes it on unchanged. */
public abstract class RemoteConversationFunc<T> implements ObservableTransformer<T, T> {

    protected abstract void accept(T dataModel);

    protected void apply(T dataModel) {
        accept(dataModel);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.doOnNext(dataModel -> apply(dataModel));
    }
}
