package com.zendador.cloud.platform.sdk.carbox.core;

import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One action for the box, sent when the call is run. execute(consumer) sends it on an io thread and
 * hands the result to the consumer on the main thread, unless observeOn chose another; the
 * consumer and execute() get a failure to reach the box as a result with enOK false.
 */
public class CarBoxCall<R extends JsonResult> {

    private Observable<R> observable;
    private final Class<R> type;
    private Scheduler observeScheduler = AndroidSchedulers.mainThread();

    CarBoxCall(Observable<R> observable, Class<R> type) {
        this.observable = observable;
        this.type = type;
    }

    public CarBoxCall<R> observeOn(Scheduler scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    public CarBoxCall<R> transform(ObservableTransformer<R, R> transformer) {
        observable = observable.compose(transformer);
        return this;
    }

    /** The result, sent and received on the subscriber's thread. */
    public Observable<R> get() {
        return observable;
    }

    /** Sends the action on the calling thread and waits for the result. */
    public R execute() {
        return observable.onErrorReturn(this::failure).blockingFirst();
    }

    public void execute(ExecuteConsumer<R> consumer) {
        observable.onErrorReturn(this::failure)
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(consumer);
    }

    /** The model's consumer: onSuccessful and onComplete for a result carried out, onFailure for one refused, onError for a failure. */
    public void execute(AbstractController<?>.DefaultCarBoxResultConsumer<R> consumer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(result -> {
                    if (result.enOK) {
                        consumer.onSuccessful(result);
                        consumer.onComplete();
                    } else {
                        consumer.onFailure(result.message);
                    }
                }, consumer::onError);
    }

    private R failure(Throwable e) throws ReflectiveOperationException {
        R result = type.newInstance();
        result.enOK = false;
        result.message = e.getLocalizedMessage();
        return result;
    }
}
