/*
 * Offers one finish event for the whole process: the private constructor and the static final
 * field leave a single shared object.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** Closes the pages of a remote session. */
public class RemoteActivityFinishEvent extends BusEvent<RemoteActivityFinishEvent> {

    private RemoteActivityFinishEvent(String name) {
        super(name);
    }

    private static final RemoteActivityFinishEvent INSTANCE = new RemoteActivityFinishEvent("remote_activity.finish");

    /**
     * Returns that same object on every call.
     */
    public static RemoteActivityFinishEvent getInstance() {
        return INSTANCE;
    }
}
