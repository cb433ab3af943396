/*
 * Builds call-finish events; with a private constructor the factory is the only source, and each
 * call makes a new one.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** A remote call: ends the call page. */
public class RemoteCallEvent extends BusEvent<RemoteCallEvent> {

    private RemoteCallEvent(String name) {
        super(name);
    }

    public static RemoteCallEvent finish() {
        return new RemoteCallEvent("remote_call.finish");
    }
}
