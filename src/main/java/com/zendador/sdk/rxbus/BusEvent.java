package com.zendador.sdk.rxbus;

import io.reactivex.functions.Consumer;

/**
 * An event on the BusProvider, told apart by its name. post() without a payload delivers the event
 * itself.
 */
public abstract class BusEvent<T> {

    private final String name;

    protected BusEvent(String name) {
        this.name = name;
    }

    public void register(Object owner, Consumer<T> action) {
        BusProvider.getInstance().register(owner, name, action);
    }

    public void unregister(Object owner) {
        BusProvider.getInstance().unregister(owner, name);
    }

    public void post(T payload) {
        BusProvider.getInstance().post(name, payload);
    }

    @SuppressWarnings("unchecked")
    public void post() {
        post((T) this);
    }
}
