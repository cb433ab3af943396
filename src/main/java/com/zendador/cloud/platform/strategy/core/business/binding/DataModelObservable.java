package com.zendador.cloud.platform.strategy.core.business.binding;

import android.util.Log;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The models an operation emits. execute(consumer) runs the operation on an io thread and hands
 * each model to the consumer on the main thread, unless subscribeOn / observeOn chose others.
 */
public class DataModelObservable<T> {

    private Observable<T> observable;
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    private DataModelObservable(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> DataModelObservable<T> put(ObservableOnSubscribe<T> source) {
        return new DataModelObservable<>(Observable.create(source));
    }

    public static <T> DataModelObservable<T> put(Observable<T> observable) {
        return new DataModelObservable<>(observable);
    }

    /**
     * Passes each model through the function (SupportDataModelFunc, RemoteConversationFunc). Models
     * put by a lambda with no type given (an emitter of Object) take the function's type.
     */
    @SuppressWarnings("unchecked")
    public <R extends T> DataModelObservable<R> transform(ObservableTransformer<R, R> func) {
        DataModelObservable<R> typed = (DataModelObservable<R>) this;
        typed.observable = typed.observable.compose(func);
        return typed;
    }

    public DataModelObservable<T> subscribeOn(Scheduler scheduler) {
        subscribeScheduler = scheduler;
        return this;
    }

    public DataModelObservable<T> observeOn(Scheduler scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    public void execute(ExecuteConsumer<T> consumer) {
        get().subscribe(consumer, e -> Log.e("DataModelObservable", "operation failed", e));
    }

    /** Runs the operation on the calling thread and returns its first model. */
    public T execute() {
        return observable.blockingFirst();
    }

    public Observable<T> get() {
        return observable.subscribeOn(subscribeScheduler != null ? subscribeScheduler : Schedulers.io())
                .observeOn(observeScheduler != null ? observeScheduler : AndroidSchedulers.mainThread());
    }
}
