package com.privobex.fawjf.sdk;

/** Receives the result of an SDK action. */
public interface Callback<T> {
    void onCall(T result);
}
