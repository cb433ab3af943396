package com.zendador.cloud.platform.sdk.core.bridge.remote.protocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A message to the remote-assistance peer or the messaging service: a method and its data. One
 * that asks for a response is answered with a reply carrying its id.
 */
public class RemoteMessage {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final String method;
    private final Object data;
    private final boolean response;

    public RemoteMessage(String method, Object data, boolean response) {
        this.method = method;
        this.data = data;
        this.response = response;
    }

    public int getId() {
        return id;
    }

    public boolean isResponse() {
        return response;
    }
}
