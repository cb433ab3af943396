/*
 * Routes named events through one serialized PublishSubject. post wraps the name and payload in an
 * Envelope, and each registration filters the stream by name and runs its action on the main
 * thread. The owners map holds each owner's subscriptions by name. register, both unregister
 * methods and the lifecycle hook keep that map in step. Events posted with no subscriber for their
 * name are dropped.
 */
package com.zendador.sdk.rxbus;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The in-process event bus. Each owner holds at most one subscription per event name; actions run
 * on the main thread. An owner with a lifecycle (activity, fragment) is unregistered when it is
 * destroyed.
 */
public class BusProvider {

    private static final BusProvider INSTANCE = new BusProvider();

    /**
     * toSerialized lets post be called from any thread without the lock the other methods take.
     */
    private final Subject<Envelope> bus = PublishSubject.<Envelope>create().toSerialized();
    private final Map<Object, Map<String, Disposable>> owners = new HashMap<>();

    public static BusProvider getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    synchronized <T> void register(Object owner, String name, Consumer<T> action) {
        Map<String, Disposable> subscriptions = owners.get(owner);
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
            owners.put(owner, subscriptions);
            // The lifecycle observer is added only when the owner first gets an entry, so an owner
            // never carries more than one observer.
            if (owner instanceof LifecycleOwner) {
                ((LifecycleOwner) owner).getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unregister(owner);
                    }
                });
            }
        }
        // Registering the same owner and name again replaces the subscription. The old one is
        // disposed only after the new one is in place.
        Disposable old = subscriptions.put(name, bus.filter(envelope -> envelope.name.equals(name))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(envelope -> {
                    // An exception from the action is caught and logged, so it cannot end the
                    // subscription and stop later events of that name.
                    try {
                        action.accept((T) envelope.payload);
                    } catch (Exception e) {
                        Log.e("BusProvider", name, e);
                    }
                }));
        if (old != null) {
            old.dispose();
        }
    }

    synchronized void unregister(Object owner, String name) {
        Map<String, Disposable> subscriptions = owners.get(owner);
        Disposable disposable = subscriptions == null ? null : subscriptions.remove(name);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** Drops all subscriptions of the owner. */
    public synchronized void unregister(Object owner) {
        // Removing the owner's entry means its next register starts a fresh map and adds a new
        // lifecycle observer.
        Map<String, Disposable> subscriptions = owners.remove(owner);
        if (subscriptions != null) {
            for (Disposable disposable : subscriptions.values()) {
                disposable.dispose();
            }
        }
    }

    void post(String name, Object payload) {
        bus.onNext(new Envelope(name, payload));
    }

    private static class Envelope {
        final String name;
        final Object payload;

        Envelope(String name, Object payload) {
            this.name = name;
            this.payload = payload;
        }
    }
}
