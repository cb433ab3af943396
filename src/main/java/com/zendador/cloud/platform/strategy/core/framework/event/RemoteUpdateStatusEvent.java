/*
 * Builds the two disconnect events, one for each side of the session, through static factories;
 * the private constructor allows no other names.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** The remote session lost its expert or its client. */
public class RemoteUpdateStatusEvent extends BusEvent<RemoteUpdateStatusEvent> {

    private RemoteUpdateStatusEvent(String name) {
        super(name);
    }

    /**
     * Builds a new event on every call, as the client factory below does.
     */
    public static RemoteUpdateStatusEvent expertDisconnected() {
        return new RemoteUpdateStatusEvent("remote_status.expert_disconnected");
    }

    public static RemoteUpdateStatusEvent clientDisconnected() {
        return new RemoteUpdateStatusEvent("remote_status.client_disconnected");
    }
}
