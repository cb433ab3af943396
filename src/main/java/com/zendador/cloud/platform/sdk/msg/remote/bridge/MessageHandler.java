package com.zendador.cloud.platform.sdk.msg.remote.bridge;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners for the messages of the remote session, by the name of the message they hear.
 * A listener hears its messages from registration until it is unregistered (it may be registered
 * again) or released by its page.
 */
public class MessageHandler {

    private static final Map<String, List<RemoteMessageListener<?>>> LISTENERS = new HashMap<>();

    public static synchronized void registerListener(String message, RemoteMessageListener<?> listener) {
        List<RemoteMessageListener<?>> listeners = LISTENERS.get(message);
        if (listeners == null) {
            listeners = new ArrayList<>();
            LISTENERS.put(message, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(RemoteMessageListener<?> listener) {
        for (List<RemoteMessageListener<?>> listeners : LISTENERS.values()) {
            listeners.remove(listener);
        }
    }

    /**
     * Delivers the content on the main thread to every listener of the message; released
     * listeners are dropped.
     */
    @SuppressWarnings("unchecked")
    public static <T> void dispatch(String message, T content) {
        List<RemoteMessageListener<?>> listeners;
        synchronized (MessageHandler.class) {
            listeners = LISTENERS.get(message);
            if (listeners == null) {
                return;
            }
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).isReleased()) {
                    listeners.remove(i);
                }
            }
            listeners = new ArrayList<>(listeners);
        }
        for (RemoteMessageListener<?> listener : listeners) {
            UiHandler.runOnUiThread(() -> ((RemoteMessageListener<T>) listener).dispatch(content));
        }
    }
}
