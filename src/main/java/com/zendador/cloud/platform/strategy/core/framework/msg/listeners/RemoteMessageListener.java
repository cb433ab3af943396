package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

/**
 * Base of the listeners for messages of the remote session. The page that added it through its
 * remote-mode bridge releases it when it goes; a released listener hears nothing more.
 */
public abstract class RemoteMessageListener<T> {

    private volatile boolean released;

    /** Hands the message on unless the listener was released. */
    public void dispatch(T message) {
        if (!released) {
            onMessage(message);
        }
    }

    protected abstract void onMessage(T message);

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
