package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * In a remote session, mirrors each emitted model to the remote peer (apply, then accept); passes
 * every model on unchanged.
 */
public abstract class RemoteConversationFunc<T> implements ObservableTransformer<T, T> {

    protected abstract void accept(T dataModel);

    protected void apply(T dataModel) {
        accept(dataModel);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.doOnNext(dataModel -> {
            if (RemoteAgency.getInstance().isRemoteMode()) {
                apply(dataModel);
            }
        });
    }
}
