/*
 * Wraps a request observable so that it runs on the io scheduler and any error becomes a failed
 * ResponseResult. The caller then picks a receiver through the execute overloads. Each execute
 * subscribes to the request anew, and only the Callback overload moves delivery to the main
 * thread.
 */
package com.zendador.cloud.platform.sdk.service.api;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.callback.ServiceStateCallback;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs platform requests off the main thread and hands their outcome to the caller's receiver. */
public class ServiceApiManager {

    /**
     * Holds no state; each call to put makes a new Executor.
     */
    private static final ServiceApiManager INSTANCE = new ServiceApiManager();

    public static ServiceApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * onErrorReturn makes every receiver get a result with code -1 and the reason, instead of an
     * error.
     */
    public <T> Executor<T> put(Observable<ResponseResult<T>> request) {
        return new Executor<>(request.subscribeOn(Schedulers.io()).onErrorReturn(ResponseResult::failure));
    }

    public static class Executor<T> {

        private final Observable<ResponseResult<T>> request;

        Executor(Observable<ResponseResult<T>> request) {
            this.request = request;
        }

        /** The data then onComplete, or onFailure with the reason. */
        public void execute(AbstractController<?>.AbstractPlatformResultConsumer<T> consumer) {
            // On success, onSuccessful is called and then onComplete; on failure only onFailure is
            // called, never onComplete.
            request.subscribe(result -> {
                if (result.isSuccessful()) {
                    consumer.onSuccessful(result.getData());
                    consumer.onComplete();
                } else {
                    consumer.onFailure(result.getMsg());
                }
            });
        }

        /** The data, or null when the request failed. */
        public void execute(ExecuteConsumer<T> consumer) {
            // A successful result whose data is null also gives null.
            request.subscribe(result -> consumer.accept(result.isSuccessful() ? result.getData() : null));
        }

        /** The whole result, or the reason it failed; on the main thread. */
        public void execute(Callback<ResponseResult<T>> callback) {
            // observeOn, placed after the io subscribeOn, moves only the delivery to the main
            // thread.
            request.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new ErrorResult(result.getMsg()));
                }
            });
        }

        public void execute(ServiceStateCallback<T> callback) {
            request.subscribe(result -> {
                if (result.isSuccessful()) {
                    callback.onSuccess(result.getData());
                } else {
                    // The failure message travels as the exception's message.
                    callback.onError(new IllegalStateException(result.getMsg()));
                }
            });
        }
    }
}
