/*
 * Gives callers a one-shot RxJava delay in milliseconds; the timer emits on RxJava's computation
 * scheduler by default.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class ObservableHelper {

    /** Emits 0 once, after the milliseconds. */
    public static Observable<Long> timer(long milliseconds) {
        return Observable.timer(milliseconds, TimeUnit.MILLISECONDS);
    }
}
